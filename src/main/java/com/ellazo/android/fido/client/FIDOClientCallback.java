package com.ellazo.android.fido.client;

import com.ellazo.android.fido.rp.api.KICAResult;

/**
 * Receives what the FIDO client produced: the server's last reply (onFIDOObject, before the
 * result) and the outcome (onClientResult).
 */
public interface FIDOClientCallback {

    void onClientResult(boolean isComplete, KICAResult errorResult);

    void onFIDOObject(String fidoObject);
}
