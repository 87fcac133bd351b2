/*
 * Relays FIDO client events into a KICAAuthentication: completion and result go to its callback
 * under the fixed code 178, and the FIDO object string is stored on it.
 */
package com.ellazo.android.fido.rp.api;

import com.ellazo.android.fido.client.FIDOClientCallback;

final class KICAAuthenticationCallback implements FIDOClientCallback {
    private KICAAuthentication authentication;
    KICAAuthenticationCallback(KICAAuthentication authentication) {
        this.authentication = authentication;
    }

    @Override
    public final void onClientResult(boolean isComplete, KICAResult errorResult) {
        authentication.callback.onFIDOResult(178, isComplete, errorResult);
    }

    @Override
    public final void onFIDOObject(String fidoObject) {
        authentication.fidoObject = fidoObject;

    }
}
