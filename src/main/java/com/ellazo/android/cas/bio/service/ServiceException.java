/*
 * A checked exception that carries an ERROR value, and optionally a message, readable through
 * getErrorCode(). Executors throw it for invalid parameters.
 */
package com.ellazo.android.cas.bio.service;

final class ServiceException extends Exception {

    private ERROR errorCode;

    public ServiceException(ERROR errorCode) {

        super();

        this.errorCode = errorCode;
    }

    public ServiceException(ERROR errorCode, String s) {

        super(s);

        this.errorCode = errorCode;
    }

    public final ERROR getErrorCode() {
        return errorCode;
    }
}
