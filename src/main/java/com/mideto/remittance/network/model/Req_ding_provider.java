/*
 * Sets a member sequence, a phone number and a country code once in its constructor; there are no
 * setters or getters.
 */
package com.mideto.remittance.network.model;

public class Req_ding_provider {
    private String memberSeq;
    private String phoneNumber;
    private String countryCode;

    public Req_ding_provider(String memberSeq, String phoneNumber, String countryCode) {
        this.memberSeq = memberSeq;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
    }
}
