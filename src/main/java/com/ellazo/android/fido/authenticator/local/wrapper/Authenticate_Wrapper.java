package com.ellazo.android.fido.authenticator.local.wrapper;

import android.content.Context;

/**
 * Local fingerprint authenticator: reports the sensor's state and asks it for one user
 * verification. The result goes to the callback's onResultRegister for opType 0 (registration)
 * and onResultVerify otherwise.
 */
public class Authenticate_Wrapper {

    private Authenticate_Callback callback;
    private int opType;

    // The prompt's layout and the verification method (101 fingerprint); the sensor is asked the
    // same way for every value.
    private boolean fullScreenMode = false;
    private int userVerificationType = 101;

    /**
     * For a state check only; without a callback reqVerify has nobody to tell.
     */
    public Authenticate_Wrapper(Context context, Authenticate_Callback callback) {
        this(context, callback, null, 1);
    }

    /**
     * The alias names the app's fingerprint key; the sensor checks the finger the same way for any.
     */
    public Authenticate_Wrapper(Context context, Authenticate_Callback callback, String alias, int opType) {
        this.callback = callback;
        this.opType = opType;
    }

    public void setFullScreenMode(boolean fullScreenMode) {
        this.fullScreenMode = fullScreenMode;
    }

    public void setUserVerificationType(int userVerificationType) {
        this.userVerificationType = userVerificationType;
    }

    /**
     * 201 a fingerprint is enrolled, 202 the sensor has none enrolled, 203 no sensor.
     */
    public int checkAuthState() {
        if (!FingerprintSensor.present)
            return 203;
        if (!FingerprintSensor.enrolled)
            return 202;
        return 201;
    }

    /**
     * A finger that does not match ends, as on a locked sensor, with "AuthResult_Locking_Wait".
     */
    public void reqVerify() {
        boolean matched = FingerprintSensor.authenticate();
        String errorMsg = matched ? null : "AuthResult_Locking_Wait";

        if (opType == 0)
            callback.onResultRegister(matched, errorMsg);
        else
            callback.onResultVerify(matched, errorMsg);
    }
}
