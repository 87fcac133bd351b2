/*
 * Passes the FIDO client's outcome for a registration, unchanged, to that registration's
 * KICACallback as result type 177; the server's reply object is ignored.
 */
package com.ellazo.android.fido.rp.api;

import com.ellazo.android.fido.client.FIDOClientCallback;

final class KICARegistrationCallback implements FIDOClientCallback {
    private KICARegistration registration;
    KICARegistrationCallback(KICARegistration registration) {
        this.registration = registration;
    }

    @Override
    public final void onClientResult(boolean isComplete, KICAResult errorResult) {
        registration.callback.onFIDOResult(177, isComplete, errorResult);
    }

    /**
     * The registration needs nothing of the server's reply.
     */
    @Override
    public final void onFIDOObject(String fidoObject) {
    }
}
