package com.ellazo.android.fido.uaf.exception;

/**
 * A UAF operation ended with a client status code (for example 3 user cancelled, 5 no suitable
 * authenticator, 255 unknown).
 */
public class UAFException extends Exception {

    private int statusCode;

    public UAFException(int statusCode) {
        super("UAF status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
