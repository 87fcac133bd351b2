/*
 * Carries a recharge result: amount and phone number strings with a result code and message, all
 * read-only and Serializable.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class Res_recharge implements Serializable {
    private String rcgAmount;
    private String rcgPhoneNumber;
    /**
     * The code and message are plain strings; this class does not interpret them.
     */
    private String resultCode;
    private String resultMessage;

    public String getRcgAmount() {
        return rcgAmount;
    }

    public String getRcgPhoneNumber() {
        return rcgPhoneNumber;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
