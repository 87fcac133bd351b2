// Stand-in of the FIDO (biometric sign-in) service the ellazo client talks to (not the real one),
// served on the app's server address: the app's facet check, and UAF registration, registration
// check and authentication of the service MIDETO/REMITTANCE. Every request is a POSTed JSON object
// and every answer one, with the int "statusCode" (1200 accepted). The service issues a challenge
// per request, takes each challenge back once, checks the app's facet id, keeps the public key a
// device registers for a member, and verifies the signature of an authentication with it; an
// authentication answers a biometric session of the member (State.newBioSession), which the app's
// server accepts once for that member.
package mideto.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FidoApi implements HttpHandler {
    public static final String COMPANY = "MIDETO";
    public static final String SERVICE = "REMITTANCE";
    /** The signing certificate (X.509 DER, base64) of the app the service is set up for. */
    public static final String APP_CERTIFICATE = "MIIBPjCB5aADAgECAghg/93HAl0aejAKBggqhkjOPQQDAjATMREwDwYDVQQDEwhUZXN0IEFwcDAgFw0yNjEyMTYwOTQwNTNaGA8yMTI2MTEyMjA5NDA1M1owEzERMA8GA1UEAxMIVGVzdCBBcHAwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQKY2IFa0OuRtbmhnft7GlJDYS989ek391QtjpsFHki5gwClapddSl/gkmDeCZZZf8GSuuT7bu0eOfcTILIWk4JoyEwHzAdBgNVHQ4EFgQUcJ9WlXESDn0wCfRD5dreyoVhdokwCgYIKoZIzj0EAwIDSAAwRQIgY0Fd3yGmpkLWpbacN7CIIYiMN3EM1S0AfeQXPqhA5j8CIQCm9c0a5Mv8cEJzrvWCRKeUzlIU6/C4R2ugb7erhFhvXw==";
    /** The one authenticator model the service accepts (the device's fingerprint authenticator). */
    static final String AAID = "E11A#0001";

    static final int OK = 1200;
    static final int BAD_REQUEST = 1400;
    static final int UNAUTHORIZED = 1401;
    static final int NOT_FOUND = 1404;

    static final class Challenge {
        String op;
        String userId;
        String deviceId;
        String challenge;
    }

    static final class Registration {
        String keyId;
        PublicKey publicKey;
    }

    private final State state;
    /** "android:apk-key-hash:" + base64 SHA-1 of the app's certificate, without padding. */
    private final String facetId;
    /** serverData → the challenge issued under it, until it comes back. */
    private final Map<String, Challenge> challenges = new LinkedHashMap<>();
    /** userId + "|" + deviceId → the key the device registered for the member. */
    private final Map<String, Registration> registrations = new LinkedHashMap<>();

    private FidoApi(State state) {
        this.state = state;
        try {
            byte[] der = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(APP_CERTIFICATE))).getEncoded();
            facetId = "android:apk-key-hash:" + Base64.getEncoder().withoutPadding()
                    .encodeToString(MessageDigest.getInstance("SHA-1").digest(der));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(StubServer s) {
        s.serve("/cas/", new FidoApi(s.state()));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            // /cas/{cm|bio}/{company}/{service}/{operation}
            String[] p = ex.getRequestURI().getPath().split("/");
            JsonObject answer;
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod()) || p.length != 6) {
                answer = status(NOT_FOUND, "No such path.");
            } else {
                JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject();
                boolean known = COMPANY.equals(p[3]) && SERVICE.equals(p[4]);
                synchronized (state) {
                    if ("cm".equals(p[2]) && "verifyFacetID.jspx".equals(p[5]))
                        answer = verifyFacetId(known, body);
                    else if (!known)
                        answer = status(NOT_FOUND, "Unknown service " + p[3] + "/" + p[4] + ".");
                    else if ("bio".equals(p[2]) && "processUafRequest.jspx".equals(p[5]))
                        answer = uafRequest(body);
                    else if ("bio".equals(p[2]) && "processUafResponse.jspx".equals(p[5]))
                        answer = uafResponse(body);
                    else
                        answer = status(NOT_FOUND, "No such path.");
                }
            }
            send(ex, answer);
        } catch (RuntimeException e) {
            send(ex, status(BAD_REQUEST, "Bad request: " + e.getMessage()));
        } finally {
            ex.close();
        }
    }

    /** TRUE when the app asking is the one the service is set up for. */
    private JsonObject verifyFacetId(boolean known, JsonObject body) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", known && facetId.equals(str(body, "facetId")) ? "TRUE" : "FALSE");
        return o;
    }

    /** authType 10 registration, 20 authentication (a registered device only), 99 registration check. */
    private JsonObject uafRequest(JsonObject body) {
        String userId = str(body, "userId");
        String deviceId = str(body, "deviceId");
        String type = str(body, "authType");
        if (state.member(userId) == null)
            return status(NOT_FOUND, "No member " + userId + ".");
        if (deviceId == null || deviceId.isEmpty())
            return status(BAD_REQUEST, "deviceId is required.");
        Registration reg = registrations.get(userId + "|" + deviceId);
        if ("99".equals(type)) {
            JsonObject o = status(OK, null);
            o.addProperty("registered", reg != null);
            return o;
        }
        if (!"10".equals(type) && !"20".equals(type))
            return status(BAD_REQUEST, "authType " + type + " is not offered.");
        if ("20".equals(type) && reg == null)
            return status(NOT_FOUND, "The member has no registration on this device.");

        Challenge c = new Challenge();
        c.op = "10".equals(type) ? "Reg" : "Auth";
        c.userId = userId;
        c.deviceId = deviceId;
        c.challenge = state.token(32);
        String serverData = state.token(16);
        challenges.put(serverData, c);

        JsonObject upv = new JsonObject();
        upv.addProperty("major", 1);
        upv.addProperty("minor", 0);
        JsonObject header = new JsonObject();
        header.add("upv", upv);
        header.addProperty("op", c.op);
        header.addProperty("appID", facetId);
        header.addProperty("serverData", serverData);
        JsonObject request = new JsonObject();
        request.add("header", header);
        request.addProperty("challenge", c.challenge);
        request.addProperty("username", userId);
        if (reg != null && "Auth".equals(c.op)) {
            JsonArray keyIds = new JsonArray();
            keyIds.add(reg.keyId);
            JsonObject criteria = new JsonObject();
            criteria.add("keyIDs", keyIds);
            JsonArray set = new JsonArray();
            set.add(criteria);
            JsonArray accepted = new JsonArray();
            accepted.add(set);
            JsonObject policy = new JsonObject();
            policy.add("accepted", accepted);
            request.add("policy", policy);
        }
        JsonArray message = new JsonArray();
        message.add(request);
        JsonObject o = status(OK, null);
        o.addProperty("uafRequest", message.toString());
        return o;
    }

    /**
     * The answer to a challenge: it must be one issued (taken back once) for this member and
     * device, signed over by this app; a registration keeps the public key, an authentication
     * must carry a signature of the final challenge made with the registered key.
     */
    private JsonObject uafResponse(JsonObject body) {
        String userId = str(body, "userId");
        String deviceId = str(body, "deviceId");
        JsonObject response = JsonParser.parseString(str(body, "uafResponse")).getAsJsonArray().get(0).getAsJsonObject();
        JsonObject header = response.getAsJsonObject("header");
        Challenge c = challenges.remove(str(header, "serverData"));
        if (c == null || !c.userId.equals(userId) || !c.deviceId.equals(deviceId) || !c.op.equals(str(header, "op")))
            return status(UNAUTHORIZED, "The challenge is unknown, used or not this device's.");
        String fcParams = str(response, "fcParams");
        JsonObject fc = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(fcParams), StandardCharsets.UTF_8))
                .getAsJsonObject();
        if (!c.challenge.equals(str(fc, "challenge")) || !facetId.equals(str(fc, "facetID")) || !facetId.equals(str(fc, "appID")))
            return status(UNAUTHORIZED, "The final challenge does not match.");
        JsonObject assertions = response.getAsJsonArray("assertions").get(0).getAsJsonObject();
        if (!"UAFV1JSON".equals(str(assertions, "assertionScheme")))
            return status(BAD_REQUEST, "Unknown assertion scheme.");
        JsonObject assertion = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(str(assertions, "assertion")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        if (!AAID.equals(str(assertion, "aaid")))
            return status(UNAUTHORIZED, "The authenticator is not accepted.");
        String keyId = str(assertion, "keyID");
        try {
            if ("Reg".equals(c.op)) {
                Registration reg = new Registration();
                reg.keyId = keyId;
                reg.publicKey = KeyFactory.getInstance("EC")
                        .generatePublic(new X509EncodedKeySpec(Base64.getUrlDecoder().decode(str(assertion, "publicKey"))));
                registrations.put(userId + "|" + deviceId, reg);
                return status(OK, null);
            }
            Registration reg = registrations.get(userId + "|" + deviceId);
            if (reg == null || !reg.keyId.equals(keyId))
                return status(UNAUTHORIZED, "The key is not registered.");
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(reg.publicKey);
            verifier.update(fcParams.getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(Base64.getUrlDecoder().decode(str(assertion, "signature"))))
                return status(UNAUTHORIZED, "The signature does not verify.");
        } catch (java.security.GeneralSecurityException e) {
            return status(UNAUTHORIZED, "The key or signature is not valid: " + e.getMessage());
        }
        JsonObject o = status(OK, null);
        o.addProperty("sessionKey", state.newBioSession(state.member(userId)));
        return o;
    }

    private static JsonObject status(int code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        if (description != null)
            o.addProperty("description", description);
        return o;
    }

    private static String str(JsonObject o, String name) {
        return o.get(name) == null || o.get(name).isJsonNull() ? null : o.get(name).getAsString();
    }

    private static void send(HttpExchange ex, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
