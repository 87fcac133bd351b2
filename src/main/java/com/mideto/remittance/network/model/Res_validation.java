/*
 * Carries cmid, email, an integer memberSeq and a phone number, all read-only; memberSeq reads 0
 * when absent.
 */
package com.mideto.remittance.network.model;

public class Res_validation {
    private String cmid;
    private String email;
    private int memberSeq;
    private String phoneNumber;

    public String getCmid() {
        return cmid;
    }

    public String getEmail() {
        return email;
    }

    public int getMemberSeq() {
        return memberSeq;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
