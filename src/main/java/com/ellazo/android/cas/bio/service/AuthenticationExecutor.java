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
 * @brief 기 등록된 사용자의 지문 인증 작업을 수행한다.
 */
final class AuthenticationExecutor extends BaseExecutor implements IExecutor {

    /**
     * Kept in a field so that AuthenticationCallback can read the FIDO object after the reply.
     */
    KICAAuthentication authentication;

    private KICACallback kicaCallback = new AuthenticationCallback(this);

    private Context context;
    ICallback callback;
    private String userId;

    @Override
    public final void execute(Context c, Map<String, Object> parameters, ICallback cb) {

        // Same order and userId rule as the other bio executors. Failures are reported as
        // ACTION_BIO_AUTH_FAILED.
        try {

            context = c;
            callback = cb;

            sendStart(ACTION.ACTION_BIO_AUTH_START, cb);

            prepareContext(c);
            checkDevice(c);

            try {
                userId = (String) parameters.get("userId");
            } catch (Exception e) {
                throw new ServiceException(ERROR.CODE_10002);
            }
            if(userId == null || userId.length() > 128) {
                throw new ServiceException(ERROR.CODE_10024);
            }

            start();

        } catch (Exception e) {
            e.printStackTrace();
            sendException(ACTION.ACTION_BIO_AUTH_FAILED, cb, e);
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
        SharedPreferences preferences = context.getSharedPreferences(package_name.trim(), Context.MODE_PRIVATE);

        String device_id = null;
        // The telephony id is tried first, then the Base64 "deviceID" saved at registration.
        // Without either this device has no registration, reported as ACTION_BIO_CHECK_REG_FAILED
        // with CODE_10023, and no request is made.
        try {

            device_id = tm.getDeviceId();

        } catch (SecurityException e) {
            device_id = null;
        }

        if (device_id == null) {

            String tmp = preferences.getString("deviceID", null);
            if (tmp == null) {
                sendError(ACTION.ACTION_BIO_CHECK_REG_FAILED, callback, ERROR.CODE_10023);
                return;
            }

            device_id = new String(Base64.decode(tmp.getBytes(), 0));
        }

        meta_data.put("companyCode", ServiceConfig.companyCode);
        meta_data.put("serviceCode", ServiceConfig.serviceCode);
        // Auth type per request: 10 registration, 20 authentication, 30 deregistration, 99
        // registration check.
        meta_data.put("authType", "20");
        meta_data.put("deviceId", device_id);
        meta_data.put("userId", userId);

        authentication.setVerifyFullScreenMode(true);

        // The outcome arrives in AuthenticationCallback as result type 178.
        authentication.doAuthentication(meta_data);
    }
}
