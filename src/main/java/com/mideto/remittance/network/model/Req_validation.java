package com.mideto.remittance.network.model;

/**
 * Groups an email, a calling code and a phone number; any of them may stay null.
 */
public class Req_validation {
    private String email;
    private String callingCode;
    private String phoneNumber;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCallingCode(String callingCode) {
        this.callingCode = callingCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
