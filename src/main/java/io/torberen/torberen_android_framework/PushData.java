package io.torberen.torberen_android_framework;

import android.content.Intent;

import java.util.Map;

/**
 * A call announced by push: who calls, the call id, where its signalling is already set up (the
 * web socket endpoint, path, host, session token and user id) and its ICE servers (a JSON array of
 * {urls, username, credential}). It travels to the call service in Intent extras.
 */
class PushData {
    String sessid;
    String aName;
    String bidId;
    String video;
    String callId;
    String iceServers;
    String parkId;
    String path;
    String userId;
    String sessionToken;
    String host;
    String endpoint;

    /**
     * From the push's data: the keys A_Name, bid, video, call_id, ice, park_id, path, user_id,
     * session_token, host and endpoint.
     */
    PushData(String sessid, Map pushInfo) {
        this.sessid = sessid;
        aName = (String) pushInfo.get("A_Name");
        bidId = (String) pushInfo.get("bid");
        video = (String) pushInfo.get("video");
        callId = (String) pushInfo.get("call_id");
        iceServers = (String) pushInfo.get("ice");
        parkId = (String) pushInfo.get("park_id");
        path = (String) pushInfo.get("path");
        userId = (String) pushInfo.get("user_id");
        sessionToken = (String) pushInfo.get("session_token");
        host = (String) pushInfo.get("host");
        endpoint = (String) pushInfo.get("endpoint");
    }

    /**
     * Reads what toIntent wrote.
     */
    PushData(Intent intent) {
        sessid = intent.getStringExtra("sessid_entrant");
        aName = intent.getStringExtra("A_name");
        bidId = intent.getStringExtra("Bid_id");
        callId = intent.getStringExtra("push_call_id");
        iceServers = intent.getStringExtra("push_ice");
        parkId = intent.getStringExtra("push_park_id");
        path = intent.getStringExtra("push_path");
        userId = intent.getStringExtra("push_user_id");
        sessionToken = intent.getStringExtra("push_session_token");
        host = intent.getStringExtra("push_host");
        endpoint = intent.getStringExtra("push_endpoint");
    }

    /**
     * The caller keys are those of the other incoming modes (sessid_entrant, A_name, Bid_id);
     * returns the given Intent.
     */
    Intent toIntent(Intent intent) {
        intent.putExtra("sessid_entrant", sessid);
        intent.putExtra("A_name", aName);
        intent.putExtra("Bid_id", bidId);
        intent.putExtra("push_call_id", callId);
        intent.putExtra("push_ice", iceServers);
        intent.putExtra("push_park_id", parkId);
        intent.putExtra("push_path", path);
        intent.putExtra("push_user_id", userId);
        intent.putExtra("push_session_token", sessionToken);
        intent.putExtra("push_host", host);
        intent.putExtra("push_endpoint", endpoint);
        return intent;
    }
}
