package com.ellazo.android.fido.uaf.auth.common;

/**
 * Failure inside the authenticator: building or parsing a command, hashing, or the key store
 * ("ErrorKeyStore").
 */
public class AuthException extends Exception {

    public AuthException(String message) {
        super(message);
    }
}
