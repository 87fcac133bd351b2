/*
 * Registers a user's biometric credential with the service. execute() stores the context and
 * callback, reports the start action, checks the context and device, validates userId and calls
 * start(), reporting any exception as the registration-failed action. run() settles on a device
 * id, saves it for later cancel and check calls, and sends it with userId to KICARegistration,
 * whose result goes to RegistrationCallback.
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
import com.ellazo.android.fido.rp.api.KICARegistration;

import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

final class BioRegistrationExecutor extends BaseExecutor implements IExecutor {

    ICallback callback;
    /**
     * Package-private and assigned in run(), so it is null until run() has begun.
     */
    KICARegistration registration;

    private Context context;
    private String userId;
    /**
     * Created with this executor at construction. The executor's fields are set later, by
     * execute() and run().
     */
    private KICACallback kicaCallback = new RegistrationCallback(this);

    @Override
    public final void execute(Context c, Map<String, Object> parameters, ICallback cb) {

        try {

            context = c;
            callback = cb;

            sendStart(ACTION.ACTION_BIO_REG_START, cb);

            prepareContext(c);
            checkDevice(c);

            try {
                userId = (String) parameters.get("userId");
            } catch (Exception e) {
                throw new ServiceException(ERROR.CODE_10002);
            }
            // Null, or longer than 128 characters, gives CODE_10024. A 128-character id passes.
            if(userId == null || userId.length() > 128) {
                throw new ServiceException(ERROR.CODE_10024);
            }

            start();
        } catch (Exception e) {

            e.printStackTrace();
            sendException(ACTION.ACTION_BIO_REG_FAILED, cb, e);
        }
    }

    @Override
    public final boolean isRunning() {
        return isAlive();
    }

    /**
     * Unlike cancel and check, registration never stops for lack of an id. With nothing stored, it
     * makes a fresh UUID string of 36 characters, in groups of 8-4-4-4-12 hex digits joined by
     * hyphens.
     */
    private String storedOrRandomDeviceId() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName().trim(), Context.MODE_PRIVATE);
        String stored = preferences.getString("deviceID", null);
        if (stored != null)
            return new String(Base64.decode(stored, 0));
        return UUID.randomUUID().toString();
    }

    @Override
    public final void run() {

        // Uses both UAF URLs, which ServiceConfig.configure() fills with the company and service
        // codes. If configure() has not run, they still hold their %s placeholders.
        registration = new KICARegistration(context, kicaCallback, ServiceConfig.uafRequestUrl, ServiceConfig.uafResponseUrl);
        registration.setNetworkTimeout(30000, 30000);

        String device_id = null;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        try {

            // If the telephony id is null or denied, the stored id is used, or else a random UUID.
            // That id is then the only record of the device id.
            device_id = tm.getDeviceId();
            if (device_id == null)
                device_id = storedOrRandomDeviceId();

        } catch (SecurityException e) {
            device_id = storedOrRandomDeviceId();
        }

        String pkg_name = context.getPackageName();

        SharedPreferences preferences = context.getSharedPreferences(pkg_name.trim(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as Base64 under "deviceID" before the request is sent. Cancel and check read it
        // back when no telephony id is available. It is rewritten even if this registration
        // fails, keeping any id already stored.
        editor.putString("deviceID", new String(Base64.encode(device_id.getBytes(), 0)));
        editor.commit();

        Hashtable<String, String> meta_data = new Hashtable<>();
        meta_data.put("companyCode", ServiceConfig.companyCode);
        meta_data.put("serviceCode", ServiceConfig.serviceCode);
        meta_data.put("authType", "10");
        meta_data.put("deviceId", device_id);
        meta_data.put("userId", userId);

        // Full-screen verify mode is set on every registration, before the request is sent.
        registration.setVerifyFullScreenMode(true);

        // aliasMode is a constant set to DISABLED in ServiceConfig, so no alias is set unless that
        // constant changes.
        if (ServiceConfig.aliasMode == ServiceConfig.AliasMode.ENABLED) {

            registration.setFingerAlias("no1true");
        }

        registration.doRegistration(meta_data);
    }
}
