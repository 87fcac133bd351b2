package com.mideto.remittance.network.model;

/**
 * Holds a verification code together with the member's email, phone number and identifiers. The
 * values are only written, never read back here.
 */
public class Req_pw_confrim_validation {
    private String cmid;
    private String verificationCode;
    private String email;
    private String phoneNumber;
    /**
     * Primitive int, so an unset member sequence reads as 0, while the other fields read null.
     */
    private int memberSeq;

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setMemberSeq(int memberSeq) {
        this.memberSeq = memberSeq;
    }
}
