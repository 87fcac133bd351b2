package com.ellazo.android.fido.client;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellazo.android.cas.common.net.KICANET;
import com.ellazo.android.fido.authenticator.local.wrapper.Authenticate_Callback;
import com.ellazo.android.fido.authenticator.local.wrapper.Authenticate_Wrapper;
import com.ellazo.android.fido.rp.api.KICAResult;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Hashtable;

/**
 * Runs one UAF operation ("Reg", "Auth" or "Dereg") for the RP API with the local fingerprint
 * authenticator, on the calling thread.
 *
 * The meta data are posted to the request URL, whose reply carries "statusCode" (1200 accepted)
 * and the UAF request message as the string "uafRequest". For Reg and Auth the user verifies on
 * Authenticate_Wrapper; the answer is the UAF response: the request's header, "fcParams" (Base64URL
 * of {appID, challenge, facetID}) and one assertion (Base64URL of {aaid, keyID, publicKey} for Reg,
 * {aaid, keyID, signature} for Auth, the signature being SHA256withECDSA over the fcParams text
 * with this device's key). It is posted with the meta data as "uafResponse" to the response URL.
 * Dereg removes the keys the request names and posts nothing. The server's last reply goes to
 * onFIDOObject, then the outcome to onClientResult.
 */
public class FIDOClient implements Authenticate_Callback {

    /* 로컬 지문 인증장치의 AAID 와 assertion 형식 */
    private static final String AAID = "E11A#0001";
    private static final String ASSERTION_SCHEME = "UAFV1JSON";

    private static final int STATUS_OK = 1200;

    private Context context;
    private FIDOClientCallback callback;
    private String requestUrl;
    private String responseUrl;
    private int connectTimeout = 30000;
    private int readTimeout = 30000;
    private boolean fullScreenMode = false;
    private String fingerAlias = null;

    private String op;
    private Hashtable<String, String> metaData;
    private JSONObject request;
    private String keyId;

    public FIDOClient(Context context, FIDOClientCallback callback, String requestUrl, String responseUrl) {
        this.context = context;
        this.callback = callback;
        this.requestUrl = requestUrl;
        this.responseUrl = responseUrl;
    }

    public void setNetworkTimeout(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public void setVerifyFullScreenMode(boolean fullScreenMode) {
        this.fullScreenMode = fullScreenMode;
    }

    public void setFingerAlias(String fingerAlias) {
        this.fingerAlias = fingerAlias;
    }

    public void process(String op, Hashtable<String, String> metaData) {
        this.op = op;
        this.metaData = metaData;

        try {
            JSONObject reply = send(requestUrl, new JSONObject(metaData));
            if (!accepted(reply))
                return;

            request = new JSONArray(reply.getString("uafRequest")).getJSONObject(0);
            if (!op.equals(request.getJSONObject("header").getString("op"))) {
                fail(KICAResult.ERROR_NOT_SUPPORT_FUNCTION, KICAResult.NOT_SUPPORT_FUNCTION);
                return;
            }
            // Only this app's own facet id is a trusted appID.
            if (!CryptoHelper.getFacetID(context).equals(request.getJSONObject("header").optString("appID"))) {
                fail(KICAResult.ERROR_UNTRUSTED_FACET_ID, KICAResult.UNTRUSTED_FACET_ID);
                return;
            }

            if ("Dereg".equals(op)) {
                JSONArray authenticators = request.getJSONArray("authenticators");
                SharedPreferences.Editor editor = keys().edit();
                for (int i = 0; i < authenticators.length(); i++)
                    editor.remove(authenticators.getJSONObject(i).getString("keyID"));
                editor.commit();

                callback.onFIDOObject(reply.toString());
                callback.onClientResult(true, new KICAResult(KICAResult.RESULT_SUCCESS, KICAResult.SUCCESS));
                return;
            }

            // Auth signs with a key of this device that the request's policy accepts; the user is
            // asked only when there is one.
            if ("Auth".equals(op)) {
                keyId = acceptedKeyId();
                if (keyId == null) {
                    fail(KICAResult.ERROR_NOT_REGISTER_SIGNCERT, KICAResult.NOT_REGISTER_SIGNCERT);
                    return;
                }
            }

            Authenticate_Wrapper wrapper = new Authenticate_Wrapper(context, this, fingerAlias, "Reg".equals(op) ? 0 : 1);
            wrapper.setFullScreenMode(fullScreenMode);
            wrapper.setUserVerificationType(101);
            wrapper.reqVerify();

        } catch (IOException e) {
            e.printStackTrace();
            fail(KICAResult.ERROR_NETWORK_STATE, KICANET.ErrorCode.NETWORK_ERROR.message());
        } catch (JSONException e) {
            e.printStackTrace();
            fail(KICAResult.ERROR_JSON_PARSER, KICAResult.JSON_PARSER);
        } catch (AuthException e) {
            e.printStackTrace();
            fail(KICAResult.ERROR_UNTRUSTED_FACET_ID, KICAResult.UNTRUSTED_FACET_ID);
        }
    }

    @Override
    public void onResultRegister(boolean registerResult, String errorMsg) {
        onVerified(registerResult, errorMsg);
    }

    @Override
    public void onResultVerify(boolean verifyResult, String errorMsg) {
        onVerified(verifyResult, errorMsg);
    }

    private void onVerified(boolean verified, String errorMsg) {

        if (!verified) {
            if ("AuthResult_UserCancel".equalsIgnoreCase(errorMsg))
                fail(KICAResult.RESULT_USER_CANCEL, KICAResult.USER_CANCEL);
            else if ("AuthResult_Locking_Wait".equalsIgnoreCase(errorMsg))
                fail(KICAResult.PW_NOT_MATCH_BIO_FINGER, KICAResult.NOT_MATCH_FINGER);
            else
                fail(KICAResult.ERROR_UNKNOWN, KICAResult.UNKNOWN);
            return;
        }

        try {
            JSONObject header = request.getJSONObject("header");

            JSONObject finalChallenge = new JSONObject();
            finalChallenge.put("appID", header.getString("appID"));
            finalChallenge.put("challenge", request.getString("challenge"));
            finalChallenge.put("facetID", CryptoHelper.getFacetID(context));
            String fcParams = Base64URLHelper.encodeToString(finalChallenge.toString().getBytes("UTF-8"));

            JSONObject assertion = new JSONObject();
            assertion.put("aaid", AAID);
            if ("Reg".equals(op)) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                generator.initialize(new ECGenParameterSpec("secp256r1"));
                KeyPair pair = generator.generateKeyPair();

                byte[] id = new byte[32];
                new SecureRandom().nextBytes(id);
                keyId = Base64URLHelper.encodeToString(id);
                keys().edit().putString(keyId, Base64URLHelper.encodeToString(pair.getPrivate().getEncoded())).commit();

                assertion.put("keyID", keyId);
                assertion.put("publicKey", Base64URLHelper.encodeToString(pair.getPublic().getEncoded()));
            } else {
                PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64URLHelper.decode(keys().getString(keyId, null)));
                Signature signature = Signature.getInstance("SHA256withECDSA");
                signature.initSign(KeyFactory.getInstance("EC").generatePrivate(spec));
                signature.update(fcParams.getBytes("UTF-8"));

                assertion.put("keyID", keyId);
                assertion.put("signature", Base64URLHelper.encodeToString(signature.sign()));
            }

            JSONObject assertions = new JSONObject();
            assertions.put("assertionScheme", ASSERTION_SCHEME);
            assertions.put("assertion", Base64URLHelper.encodeToString(assertion.toString().getBytes("UTF-8")));

            JSONObject response = new JSONObject();
            response.put("header", header);
            response.put("fcParams", fcParams);
            response.put("assertions", new JSONArray().put(assertions));

            JSONObject body = new JSONObject(metaData);
            body.put("uafResponse", new JSONArray().put(response).toString());

            JSONObject reply = send(responseUrl, body);
            if (!accepted(reply)) {
                // A refused registration leaves no key behind.
                if ("Reg".equals(op))
                    keys().edit().remove(keyId).commit();
                return;
            }

            callback.onFIDOObject(reply.toString());
            callback.onClientResult(true, new KICAResult(KICAResult.RESULT_SUCCESS, KICAResult.SUCCESS));

        } catch (IOException e) {
            e.printStackTrace();
            fail(KICAResult.ERROR_NETWORK_STATE, KICANET.ErrorCode.NETWORK_ERROR.message());
        } catch (JSONException e) {
            e.printStackTrace();
            fail(KICAResult.ERROR_JSON_PARSER, KICAResult.JSON_PARSER);
        } catch (AuthException e) {
            e.printStackTrace();
            fail(KICAResult.ERROR_UNTRUSTED_FACET_ID, KICAResult.UNTRUSTED_FACET_ID);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            fail(KICAResult.ERROR_OCCURRED_KEYSTORE, KICAResult.OCCURRED_KEYSTORE_ERROR);
        }
    }

    /**
     * The first key id named in the policy's accepted criteria that this device holds, or null.
     */
    private String acceptedKeyId() throws JSONException {
        JSONArray accepted = request.getJSONObject("policy").getJSONArray("accepted");
        SharedPreferences keys = keys();
        for (int i = 0; i < accepted.length(); i++) {
            JSONArray criteria = accepted.getJSONArray(i);
            for (int j = 0; j < criteria.length(); j++) {
                JSONArray keyIDs = criteria.getJSONObject(j).optJSONArray("keyIDs");
                for (int k = 0; keyIDs != null && k < keyIDs.length(); k++) {
                    if (keys.contains(keyIDs.getString(k)))
                        return keyIDs.getString(k);
                }
            }
        }
        return null;
    }

    /**
     * Private keys of this authenticator, PKCS#8 in Base64URL under their key id.
     */
    private SharedPreferences keys() {
        return context.getSharedPreferences("kica_fido_keys", Context.MODE_PRIVATE);
    }

    private JSONObject send(String url, JSONObject body) throws IOException, JSONException {
        return new JSONObject(KICANET.post(url, body.toString(), connectTimeout, readTimeout));
    }

    /**
     * A status other than 1200 ends the operation with that status and the reply's
     * "description".
     */
    private boolean accepted(JSONObject reply) throws JSONException {
        int status = reply.getInt("statusCode");
        if (status == STATUS_OK)
            return true;

        fail(status, reply.optString("description", KICAResult.UNKNOWN));
        return false;
    }

    private void fail(int errorCode, String description) {
        callback.onClientResult(false, new KICAResult(errorCode, description));
    }
}
