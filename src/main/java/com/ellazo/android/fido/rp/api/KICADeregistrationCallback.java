/*
 * Relays FIDO client events into a KICADeregistration: the result goes to its callback under the
 * fixed code 179, and the FIDO object string is stored on it.
 */
package com.ellazo.android.fido.rp.api;

import com.ellazo.android.fido.client.FIDOClientCallback;

final class KICADeregistrationCallback implements FIDOClientCallback {
    private KICADeregistration deregistration;
    KICADeregistrationCallback(KICADeregistration deregistration) { this.deregistration = deregistration; }

    @Override
    public final void onClientResult(boolean isComplete, KICAResult errorResult) {
        deregistration.callback.onFIDOResult(179, isComplete, errorResult);
        // Runs after the user callback and whatever isComplete says; only the PIN and PAT
        // divisions drop their hash key pair.
        if(deregistration.fidoDivision.equals(RPCommonUtil.FIDO_DIVISION_PIN) || deregistration.fidoDivision.equals(RPCommonUtil.FIDO_DIVISION_PAT)) {
            deregistration.removeHashKeyPair();
        }
    }

    @Override
    public final void onFIDOObject(String fidoObject) {
        deregistration.fidoObject = fidoObject;

    }
}
