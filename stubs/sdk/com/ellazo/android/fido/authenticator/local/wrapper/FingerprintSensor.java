// Stand-in for the device's fingerprint sensor (a device; none exists under Robolectric). It
// answers from three switches that tests flip: whether the device has a sensor, whether a finger is
// enrolled, and whether the finger put on it matches. Authenticate_Wrapper is its only user.
package com.ellazo.android.fido.authenticator.local.wrapper;

public final class FingerprintSensor {

    public static boolean present = true;

    public static boolean enrolled = true;

    public static boolean matches = true;

    /**
     * One verification: true when the finger matched; false stands for the sensor locking after
     * failed tries.
     */
    static boolean authenticate() {
        return present && enrolled && matches;
    }
}
