package com.ellazo.android.fido.rp.api;

/**
 * Result of one RP call. type names the call: 177 registration, 178 authentication, 179
 * deregistration, 193 registration check. A result code of 0 is success.
 */
public interface KICACallback {

    void onFIDOResult(int type, boolean isComplete, KICAResult result);
}
