package com.ellazo.android.fido.rp.api;

import android.content.Context;

import com.ellazo.android.fido.client.FIDOClient;
import com.ellazo.android.fido.rp.api.exception.KICARPException;

import java.util.Hashtable;

/**
 * Registers the user's fingerprint with the FIDO server. The result arrives as type 177.
 */
public class KICARegistration {

    KICACallback callback;

    private Context context;
    private FIDOClient client;

    public KICARegistration(Context context, KICACallback callback, String reqUrl, String respUrl) {
        this.context = context;
        this.callback = callback;
        this.client = new FIDOClient(context, new KICARegistrationCallback(this), reqUrl, respUrl);
    }

    public void setNetworkTimeout(int connectTimeout, int readTimeout) {
        client.setNetworkTimeout(connectTimeout, readTimeout);
    }

    public void setVerifyFullScreenMode(boolean fullScreenMode) {
        client.setVerifyFullScreenMode(fullScreenMode);
    }

    public void setFingerAlias(String alias) {
        client.setFingerAlias(alias);
    }

    /**
     * Needs a device with an enrolled fingerprint; otherwise the result is the state found
     * (3005 unable device, 3006 none enrolled) and the server is not asked.
     */
    public void doRegistration(Hashtable<String, String> metaData) {
        try {
            KICAResult available = RPCommonUtil.isAvailableAuth(context);
            if (available.getErrorCode() != KICAResult.LOCAL_VERIFY_REGISTED) {
                callback.onFIDOResult(177, false, available);
                return;
            }
        } catch (KICARPException e) {
            callback.onFIDOResult(177, false, new KICAResult(KICAResult.ERROR_CANNOT_USE_FIDO, KICAResult.CANNOT_USE_FIDO));
            return;
        }

        client.process("Reg", metaData);
    }
}
