/*
 * Sends form posts to the call server and reports the answers. Each request method fills a
 * FormBody through add, which skips null values. It then sends the form with post, which uses a
 * new client from Tls12SocketFactory for every request. requestCall and checkIncomingCall report
 * to a CallRequestCallback, and readNegotiation turns requestCall's JSON answer into a
 * CallNegotiation. sendDeviceInfo and sendCallRequest use the two-argument post, so their outcome
 * only reaches the log.
 */
package io.torberen.torberen_android_framework;

import com.mideto.remittance.network.RestClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests to the call server, whose address is the app's server setting
 * (RestClient.getServerUrl(), system property "mideto.server.url"); every path is under "mobile/".
 * Requests are HTTP form posts; answers arrive on OkHttp's threads.
 */
class CallRequestClient {

    interface CallRequestCallback {
        /**
         * The server negotiated the call.
         */
        void onSuccess(CallNegotiation result);

        /**
         * The request failed: resultData is the server's answer, or the failure's message when
         * none came.
         */
        void onFailure(String request, String resultData, Exception error);

        /**
         * The server's plain-text answer.
         */
        void onResponse(String result);

        void onBooleanResult(boolean result);
    }

    /**
     * This is plain concatenation, so the server setting has to end with a separator for "mobile/"
     * to start a new path segment.
     */
    private static String url(String path) {
        return RestClient.getServerUrl() + "mobile/" + path;
    }

    /**
     * A null value leaves the field out.
     */
    private static void add(FormBody.Builder form, String name, String value) {
        // Because of this skip, the server sees an unset field as absent rather than as an empty
        // value.
        if (value != null) {
            form.add(name, value);
        }
    }

    private static void post(String path, FormBody.Builder form, Callback callback) {
        // enqueue returns at once; the callback runs later, once the request succeeds or fails.
        Request request = new Request.Builder().url(url(path)).post(form.build()).build();
        Tls12SocketFactory.getNewHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Nothing is reported back.
     */
    private static void post(String path, FormBody.Builder form) {
        // A failure is logged with the path, for example "device_info failed".
        post(path, form, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SCLogger.e("CallRequestClient", path + " failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is closed unread, only to release the response's resources.
                response.close();
            }
        });
    }

    /**
     * Asks the server to set up the call (POST mobile/call) and reads its answer, a JSON object
     * with callType, callIdentifier, targetIdentifier, logId, sessionId, displayName,
     * displayBrand, endpoint (the web socket base URL), host, sessionToken, ice (an array of
     * {urls, username, credential}) and the Verto dialog parameters named as in CallNegotiation.
     */
    void requestCall(SCParameter call, CallRequestCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        // The form names differ from SCParameter's fields: bid comes from bidId, mod from status,
        // id from description, video from ready, identifier from version, customClientIdentifier
        // from token and appName from url.
        add(form, "bid", call.bidId);
        add(form, "mod", call.status);
        add(form, "id", call.description);
        // String.valueOf does not give null here, so video is sent even when ready is unset.
        add(form, "video", String.valueOf(call.ready));
        add(form, "identifier", call.version);
        add(form, "customClientIdentifier", call.token);
        add(form, "appName", call.url);
        // The contact is sent as JSON text; if jsonToString gives null, add drops the field.
        add(form, "contact", JsonUtils.jsonToString(call.externalParameter.contact));
        add(form, "context", call.externalParameter.torberenContext);
        // The OkHttp call is named httpCall because call already names the SCParameter in this
        // method.
        post("call", form, new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                callback.onFailure("requestCall", e.getMessage(), e);
            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                // The body is read before the status is checked, so a refused request's text can
                // still go to onFailure.
                String body = response.body().string();
                // Both a non-2xx status and a body that parseJsonObject turns into null end in
                // onFailure, with the raw body and no exception.
                JSONObject json = response.isSuccessful() ? JsonUtils.parseJsonObject(body) : null;
                if (json == null) {
                    callback.onFailure("requestCall", body, null);
                    return;
                }
                // onSuccess runs on OkHttp's thread with a new CallNegotiation for this answer.
                callback.onSuccess(readNegotiation(json));
            }
        });
    }

    private static String string(JSONObject json, String key) {
        // optString alone would turn a JSON null into the text "null". isNull is true both for a
        // missing key and for null, so {"host":null} gives null. A number is turned into text, so
        // {"tag":5} gives "5".
        return json.isNull(key) ? null : json.optString(key, null);
    }

    private static CallNegotiation readNegotiation(JSONObject json) {
        // Fields the answer lacks stay as CallNegotiation sets them: null for the strings, and its
        // defaults for the flags (useMic and useSpeaker true, the rest false). Fields such as
        // route, userId and startTime are not read here.
        CallNegotiation negotiation = new CallNegotiation();
        negotiation.callType = string(json, "callType");
        negotiation.callIdentifier = string(json, "callIdentifier");
        negotiation.targetIdentifier = string(json, "targetIdentifier");
        negotiation.logId = string(json, "logId");
        negotiation.sessionId = string(json, "sessionId");
        negotiation.displayName = string(json, "displayName");
        negotiation.displayBrand = string(json, "displayBrand");
        negotiation.endpoint = string(json, "endpoint");
        negotiation.host = string(json, "host");
        negotiation.sessionToken = string(json, "sessionToken");
        negotiation.destinationNumber = string(json, "destinationNumber");
        negotiation.callerNumber = string(json, "callerNumber");
        negotiation.callerIdName = string(json, "callerIdName");
        negotiation.callerIdNumber = string(json, "callerIdNumber");
        negotiation.calleeIdName = string(json, "calleeIdName");
        negotiation.calleeIdNumber = string(json, "calleeIdNumber");
        negotiation.tag = string(json, "tag");
        negotiation.useStereo = json.optBoolean("useStereo", negotiation.useStereo);
        negotiation.screenShare = json.optBoolean("screenShare", negotiation.screenShare);
        negotiation.useCamera = json.optBoolean("useCamera", negotiation.useCamera);
        negotiation.useMic = json.optBoolean("useMic", negotiation.useMic);
        negotiation.useSpeaker = json.optBoolean("useSpeaker", negotiation.useSpeaker);
        negotiation.outgoingBandwidth = string(json, "outgoingBandwidth");
        negotiation.incomingBandwidth = string(json, "incomingBandwidth");
        negotiation.dedicatedEncoder = json.optBoolean("dedicatedEncoder", negotiation.dedicatedEncoder);
        negotiation.mirrorInput = json.optBoolean("mirrorInput", negotiation.mirrorInput);
        // When getJsonArray yields null, the loop does not run and the call has no ICE servers.
        JSONArray ice = JsonUtils.getJsonArray(json, "ice");
        for (int i = 0; ice != null && i < ice.length(); i++) {
            JSONObject server = JsonUtils.getJsonObjectAt(ice, i);
            // Only the three lists are filled, one entry each per server, so index i matches
            // across them; an entry that is not an object is skipped in all three.
            if (server != null) {
                negotiation.iceUrls.add(JsonUtils.getJsonString(server, "urls"));
                negotiation.iceUsernames.add(JsonUtils.getJsonString(server, "username"));
                negotiation.iceCredentials.add(JsonUtils.getJsonString(server, "credential"));
            }
        }
        return negotiation;
    }

    /**
     * Tells the server which device and app placed the call (POST mobile/device_info).
     */
    void sendDeviceInfo(String callIdentifier, Torberen_External_Parameter parameter, JSONObject deviceInfo) {
        FormBody.Builder form = new FormBody.Builder();
        add(form, "id", callIdentifier);
        // deviceInfo must not be null, because toString is called on it directly.
        add(form, "device", deviceInfo.toString());
        add(form, "context", JsonUtils.jsonToString(parameter.externalContext));
        // The outcome is only logged; nothing reaches the caller.
        post("device_info", form);
    }

    /**
     * Asks whether an incoming call still stands (POST mobile/check_call); the server answers the
     * text "true" when it does.
     */
    void checkIncomingCall(String sessid, String userId, String name, String callId, String target, CallRequestCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        // sessid, userId, name, id and target identify the incoming call being checked; any that
        // are null are left out of the form.
        add(form, "sessid", sessid);
        add(form, "userId", userId);
        add(form, "name", name);
        add(form, "id", callId);
        add(form, "target", target);
        post("check_call", form, new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                callback.onFailure("checkIncomingCall", e.getMessage(), e);
            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                String body = response.body().string();
                if (response.isSuccessful()) {
                    // Any 2xx body is passed on as text, such as "true" or "false"; the caller
                    // does the comparison.
                    callback.onResponse(body);
                } else {
                    // A refusal passes the server's body with a null exception, just as
                    // requestCall does.
                    callback.onFailure("checkIncomingCall", body, null);
                }
            }
        });
    }

    /**
     * Hands a connected call over to the app user it is for (POST mobile/call_request).
     */
    void sendCallRequest(String userId, String bid, String senderName, String senderBrand, String callId,
                         String image, String video, String context, String tag, String subject,
                         String displayName, String pushData, String notificationTitle, String notificationBody) {
        // The parameters go out under form names of their own: callId as id and image, video,
        // context and tag as they are. Any that are null are left out.
        FormBody.Builder form = new FormBody.Builder();
        add(form, "userId", userId);
        add(form, "bid", bid);
        add(form, "senderName", senderName);
        add(form, "senderBrand", senderBrand);
        add(form, "id", callId);
        add(form, "image", image);
        add(form, "video", video);
        add(form, "context", context);
        add(form, "tag", tag);
        add(form, "subject", subject);
        add(form, "displayName", displayName);
        add(form, "pushData", pushData);
        add(form, "notificationTitle", notificationTitle);
        add(form, "notificationBody", notificationBody);
        // This request is fire-and-forget: a failure is only logged.
        post("call_request", form);
    }
}
