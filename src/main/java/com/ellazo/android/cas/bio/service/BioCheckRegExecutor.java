/*
 * Checks whether a user id is registered on this device. execute() stores the context and
 * callback, reports the start action, checks the context and device, validates userId and calls
 * start(), reporting any exception as the check-failed action. run() builds a KICAAuthentication
 * with both UAF URLs, finds the device id from telephony or the stored Base64 value, and calls
 * checkRegUserID, whose result reaches BioCheckRegCallback.
 */
package com.ellazo.android.cas.bio.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.ellazo.android.cas.bio.ACTION;
import com.ellazo.android.cas.common.ICallback;
import com.ellazo.android.cas.common.IExecutor;
import com.ellazo.android.fido.rp.api.KICAAuthentication;
import com.ellazo.android.fido.rp.api.KICACallback;

import java.util.Hashtable;
import java.util.Map;

/**
 * @brief 기 등록된 사용자인지 체크하는 작업을 수행한다.
 */
final class BioCheckRegExecutor extends BaseExecutor implements IExecutor {

    /**
     * Package-private and assigned in run(). BioCheckRegCallback reads it to ask whether the user
     * id is registered.
     */
    KICAAuthentication authentication;

    private KICACallback kicaCallback = new BioCheckRegCallback(this);

    private Context context;
    ICallback callback;
    private String userId;

    @Override
    public final void execute(Context c, Map<String, Object> parameters, ICallback cb) {

        try {

            context = c;
            callback = cb;

            sendStart(ACTION.ACTION_BIO_CHECK_REG_START, cb);

            prepareContext(c);
            checkDevice(c);

            try {
                // A non-String value fails the cast and becomes CODE_10002. A missing key yields
                // null.
                userId = (String) parameters.get("userId");
            } catch (Exception e) {
                throw new ServiceException(ERROR.CODE_10002);
            }
            // Rejects null, and ids over 128 characters, with CODE_10024. Exactly 128 characters
            // passes.
            if(userId == null || userId.length() > 128) {
                throw new ServiceException(ERROR.CODE_10024);
            }

            start();

        } catch (Exception e) {
            e.printStackTrace();
            sendException(ACTION.ACTION_BIO_CHECK_REG_FAILED, cb, e);
        }
    }

    @Override
    public final boolean isRunning() {
        return isAlive();
    }

    @Override
    public final void run() {

        authentication = new KICAAuthentication(context, kicaCallback, ServiceConfig.uafRequestUrl, ServiceConfig.uafResponseUrl);
        authentication.setNetworkTimeout(30000, 30000);

        Hashtable<String, String> meta_data = new Hashtable<>();

        TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);

        String package_name = context.getPackageName();
        // Read once here and used by both the null fallback and the SecurityException fallback.
        SharedPreferences preferences = context.getSharedPreferences(package_name.trim(), Context.MODE_PRIVATE);

        String device_id = null;
        try {

            // With no telephony id and no stored deviceID, a failure action is reported and run()
            // returns before any request is made.
            device_id = tm.getDeviceId();
            if (device_id == null) {

                String tmp = preferences.getString("deviceID", null);
                if (tmp == null) {
                    sendStart(ACTION.ACTION_CAS_CHECK_FAILED, callback);
                    return;
                }

                // Decoding with flag 0 (Base64.DEFAULT) reverses the encoding that registration
                // stored.
                device_id = new String(Base64.decode(tmp.getBytes(), 0));
            }

        } catch (SecurityException e) {

            String tmp = preferences.getString("deviceID", null);
            if (tmp == null) {
                sendStart(ACTION.ACTION_CAS_CHECK_FAILED, callback);
                return;
            }

            device_id = new String(Base64.decode(tmp.getBytes(), 0));
        }

        meta_data.put("companyCode", ServiceConfig.companyCode);
        meta_data.put("serviceCode", ServiceConfig.serviceCode);
        meta_data.put("authType", "99");
        meta_data.put("deviceId", device_id);
        meta_data.put("userId", userId);

        authentication.checkRegUserID(meta_data);
    }
}
