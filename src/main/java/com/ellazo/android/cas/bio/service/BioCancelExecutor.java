/*
 * Deregisters a user from the biometric service. execute() stores the context and callback,
 * reports the start action, checks the context and device, validates userId and calls start(). Any
 * exception there is reported as the cancel-failed action. run() finds a device id, from telephony
 * or else from the Base64 value that registration stored, and sends it with userId to
 * KICADeregistration, whose result reaches BioCancelCallback.
 */
package com.ellazo.android.cas.bio.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.ellazo.android.cas.bio.ACTION;
import com.ellazo.android.cas.common.ICallback;
import com.ellazo.android.cas.common.IExecutor;
import com.ellazo.android.fido.rp.api.KICACallback;
import com.ellazo.android.fido.rp.api.KICADeregistration;

import java.util.Hashtable;
import java.util.Map;

/**
 * @brief 기 등록된 사용자를 해지하는 작업을 수행한다.
 */
final class BioCancelExecutor extends BaseExecutor implements IExecutor {

    /**
     * Package-private so that BioCancelCallback can read the callback and context set in
     * execute().
     */
    ICallback callback;
    Context context;

    private String userId;
    /**
     * Built with this executor at construction, so the callback reaches the fields above once
     * execute() has set them.
     */
    private KICACallback deregistrationCallback = new BioCancelCallback(this);

    @Override
    public final void execute(Context c, Map<String, Object> parameters, ICallback cb) {

        try {

            context = c;
            callback = cb;

            sendStart(ACTION.ACTION_BIO_CANCEL_START, cb);

            prepareContext(c);
            checkDevice(c);

            try {
                // A non-String value fails the cast and is reported as CODE_10002. A missing key
                // gives null and falls to the check below.
                userId = (String) parameters.get("userId");
            } catch (Exception e) {
                throw new ServiceException(ERROR.CODE_10002);
            }
            // The length limit is inclusive: 128 characters passes and 129 is rejected with
            // CODE_10024. An empty string passes.
            if(userId == null || userId.length() > 128) {
                throw new ServiceException(ERROR.CODE_10024);
            }

            start();

        } catch (Exception e) {
            e.printStackTrace();
            sendException(ACTION.ACTION_BIO_CANCEL_FAILED, cb, e);
        }
    }

    @Override
    public final boolean isRunning() {
        return isAlive();
    }

    @Override
    public final void run() {

        String device_id = null;

        KICADeregistration deregistration = new KICADeregistration(context, deregistrationCallback, ServiceConfig.uafRequestUrl);
        deregistration.setNetworkTimeout(30000, 30000);

        TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        try {

            // getDeviceId() may return null or throw SecurityException, and both paths fall back
            // to the stored id. With none stored, the failure action is reported and no request is
            // sent.
            device_id = tm.getDeviceId();
            if (device_id == null) {

                String package_name = context.getPackageName();
                SharedPreferences preferences = context.getSharedPreferences(package_name.trim(), Context.MODE_PRIVATE);

                String tmp = preferences.getString("deviceID", null);
                if (tmp == null) {
                    sendStart(ACTION.ACTION_BIO_CANCEL_FAILED, callback);
                    return;
                }

                // Flag 0 is Base64.DEFAULT, the same flag registration used to encode the value.
                device_id = new String(Base64.decode(tmp.getBytes(), 0));
            }

        } catch (SecurityException e) {
            String package_name = context.getPackageName();
            SharedPreferences preferences = context.getSharedPreferences(package_name.trim(), Context.MODE_PRIVATE);

            String tmp = preferences.getString("deviceID", null);
            if (tmp == null) {
                sendStart(ACTION.ACTION_BIO_CANCEL_FAILED, callback);
                return;
            }

            device_id = new String(Base64.decode(tmp.getBytes(), 0));
        }

        Hashtable<String, String> meta_data = new Hashtable<>();
        meta_data.put("companyCode", ServiceConfig.companyCode);
        meta_data.put("serviceCode", ServiceConfig.serviceCode);
        // Each operation sends its own authType constant: registration 10, check 99, cancel 30.
        meta_data.put("authType", "30");
        meta_data.put("deviceId", device_id);
        meta_data.put("userId", userId);

        deregistration.doDeregistration(meta_data);
    }
}
