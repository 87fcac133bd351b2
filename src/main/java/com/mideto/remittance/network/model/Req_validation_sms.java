package com.mideto.remittance.network.model;

/**
 * Keeps the calling code and the phone number apart, without joining them.
 */
public class Req_validation_sms {
    private String callingCode;
    private String phoneNumber;

    public void setCallingCode(String callingCode) {
        this.callingCode = callingCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
