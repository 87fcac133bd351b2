package com.ellazo.android.fido.rp.api;

import android.content.Context;

import com.ellazo.android.cas.common.net.KICANET;
import com.ellazo.android.fido.client.FIDOClient;
import com.ellazo.android.fido.rp.api.exception.KICARPException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Authenticates the user by fingerprint (result type 178), or asks the FIDO server whether the
 * user is registered (result type 193).
 */
public class KICAAuthentication {

    KICACallback callback;

    /**
     * The server's reply to the authentication, a JSON object whose "sessionKey" the service
     * hands to the app.
     */
    public String fidoObject;

    private Context context;
    private FIDOClient client;
    private String reqUrl;
    private int connectTimeout = 30000;
    private int readTimeout = 30000;
    private boolean registedUserID = false;

    public KICAAuthentication(Context context, KICACallback callback, String reqUrl, String respUrl) {
        this.context = context;
        this.callback = callback;
        this.reqUrl = reqUrl;
        this.client = new FIDOClient(context, new KICAAuthenticationCallback(this), reqUrl, respUrl);
    }

    public void setNetworkTimeout(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        client.setNetworkTimeout(connectTimeout, readTimeout);
    }

    public void setVerifyFullScreenMode(boolean fullScreenMode) {
        client.setVerifyFullScreenMode(fullScreenMode);
    }

    /**
     * Needs a device with an enrolled fingerprint; otherwise the result is the state found
     * (3005 unable device, 3006 none enrolled) and the server is not asked.
     */
    public void doAuthentication(Hashtable<String, String> metaData) {
        try {
            KICAResult available = RPCommonUtil.isAvailableAuth(context);
            if (available.getErrorCode() != KICAResult.LOCAL_VERIFY_REGISTED) {
                callback.onFIDOResult(178, false, available);
                return;
            }
        } catch (KICARPException e) {
            callback.onFIDOResult(178, false, new KICAResult(KICAResult.ERROR_CANNOT_USE_FIDO, KICAResult.CANNOT_USE_FIDO));
            return;
        }

        client.process("Auth", metaData);
    }

    /**
     * Posts the meta data to the request URL; the reply's "registered" tells whether the user
     * has a registration for the device. A status other than 1200 is the result's code.
     */
    public void checkRegUserID(Hashtable<String, String> metaData) {
        registedUserID = false;
        try {
            JSONObject reply = new JSONObject(KICANET.post(reqUrl, new JSONObject(metaData).toString(), connectTimeout, readTimeout));
            int status = reply.getInt("statusCode");
            if (status != 1200) {
                callback.onFIDOResult(193, false, new KICAResult(status, reply.optString("description", KICAResult.UNKNOWN)));
                return;
            }
            registedUserID = reply.getBoolean("registered");
            callback.onFIDOResult(193, true, new KICAResult(KICAResult.RESULT_SUCCESS, KICAResult.SUCCESS));

        } catch (IOException e) {
            e.printStackTrace();
            callback.onFIDOResult(193, false, new KICAResult(KICAResult.ERROR_NETWORK_STATE, KICANET.ErrorCode.NETWORK_ERROR.message()));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFIDOResult(193, false, new KICAResult(KICAResult.ERROR_JSON_PARSER, KICAResult.JSON_PARSER));
        }
    }

    public boolean isRegistedUserID() {
        return registedUserID;
    }
}
