package com.ellazo.android.fido.rp.api.exception;

/**
 * Thrown by the RP API when the FIDO client library cannot be used.
 */
public class KICARPException extends Exception {

    public KICARPException(String message) {
        super(message);
    }
}
