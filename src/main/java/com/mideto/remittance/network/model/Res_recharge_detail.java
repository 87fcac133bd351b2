/*
 * Describes one recharge record with a sequence id, phone number, two amount fields, a
 * registration date, a status code and a recharge date, all strings with getters only.
 */
package com.mideto.remittance.network.model;

public class Res_recharge_detail {
    private String telecentroSeq;
    private String rcgPhoneNumber;
    private String rcgAmount;
    /**
     * Kept separate from rcgAmount; the class sets no relation between the two values.
     */
    private String rcgingAmount;
    private String regDate;
    private String rcgStatusCode;
    private String rcgDate;

    public String getTelecentroSeq() {
        return telecentroSeq;
    }

    public String getRcgPhoneNumber() {
        return rcgPhoneNumber;
    }

    public String getRcgAmount() {
        return rcgAmount;
    }

    public String getRcgingAmount() {
        return rcgingAmount;
    }

    public String getRegDate() {
        return regDate;
    }

    public String getRcgStatusCode() {
        return rcgStatusCode;
    }

    public String getRcgDate() {
        return rcgDate;
    }
}
