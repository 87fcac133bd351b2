package com.mideto.remittance.network.model;

import java.io.Serializable;

/**
 * Carries a phone recharge request with card, birth date and session fields. It implements
 * Serializable with no serialVersionUID, so the runtime derives one from the class shape, and
 * adding, removing or retyping a field changes it, after which earlier serialized instances no
 * longer deserialize.
 */
public class Req_recharge implements Serializable {
    /**
     * Primitive int, so an unset member sequence reads as 0, while every String field reads null.
     */
    private int memberSeq;
    private String rcgPhoneNumber;
    private String rcgAmount;
    private String rcgType;
    private String encSession;
    private String aes;
    private String birthDate;
    private String cardNo;
    private String cardExp;
    private String cardPassword;
    private String encDate;

    public void setMemberSeq(int memberSeq) {
        this.memberSeq = memberSeq;
    }

    /**
     * Only phone number and amount have getters; the card and session fields can be set but never
     * read through this class.
     */
    public String getRcgPhoneNumber() {
        return rcgPhoneNumber;
    }

    public void setRcgPhoneNumber(String rcgPhoneNumber) {
        this.rcgPhoneNumber = rcgPhoneNumber;
    }

    public String getRcgAmount() {
        return rcgAmount;
    }

    public void setRcgAmount(String rcgAmount) {
        this.rcgAmount = rcgAmount;
    }

    public void setRcgType(String rcgType) {
        this.rcgType = rcgType;
    }

    public void setEncSession(String encSession) {
        this.encSession = encSession;
    }

    public void setAes(String aes) {
        this.aes = aes;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardExp(String cardExp) {
        this.cardExp = cardExp;
    }

    public void setCardPassword(String cardPassword) {
        this.cardPassword = cardPassword;
    }

    public void setEncDate(String encDate) {
        this.encDate = encDate;
    }
}
