/*
 * Holds the values for carrying out an estimated remittance: the member, the withdrawal account
 * and type, the estimate's sequence, a coupon, an encrypted PIN, a biometric session id, and the
 * deduction flag.
 */
package com.mideto.remittance.network.model;

public class Req_RequestRemittance {
    private String memberSeq;
    private String accountSeq;
    private String estimateRemittanceSeq;
    /**
     * This class does no encryption itself; the string is stored exactly as the caller passes it.
     */
    private String encryptedPin;
    private String bioSessionId;
    private String memberCouponSeq;
    private String withdrawType;
    // Wrapper types stay null until set, so the key is left out of the request.
    private Boolean deductsFromMainAccountIfNeeded;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setAccountSeq(String accountSeq) {
        this.accountSeq = accountSeq;
    }

    public void setEstimateRemittanceSeq(String estimateRemittanceSeq) {
        this.estimateRemittanceSeq = estimateRemittanceSeq;
    }

    public void setEncryptedPin(String encryptedPin) {
        this.encryptedPin = encryptedPin;
    }

    public void setBioSessionId(String bioSessionId) {
        this.bioSessionId = bioSessionId;
    }

    public void setMemberCouponSeq(String memberCouponSeq) {
        this.memberCouponSeq = memberCouponSeq;
    }

    public void setWithdrawType(String withdrawType) {
        this.withdrawType = withdrawType;
    }

    /**
     * Takes a primitive boolean and autoboxes it, so once called the field holds TRUE or FALSE and
     * can no longer be set back to null through this class.
     */
    public void setDeductsFromMainAccountIfNeeded(boolean deductsFromMainAccountIfNeeded) {
        this.deductsFromMainAccountIfNeeded = deductsFromMainAccountIfNeeded;
    }
}
