package com.mideto.remittance.network.model;

/**
 * Wraps a single email string.
 */
public class Req_validation_email {
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
