/*
 * Carries one email address for a resend request.
 */
package com.mideto.remittance.network.model;

public class Req_certi_resendmail {
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
