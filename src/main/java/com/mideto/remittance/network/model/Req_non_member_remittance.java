/*
 * Collects the values for one remittance request through setters only, and nothing in the class
 * reads them back. Amount is plain text, so no numeric check or formatting happens here.
 */
package com.mideto.remittance.network.model;

public class Req_non_member_remittance {
    private String memberSeq;
    private String accountSeq;
    private String amount;
    private String message;
    private String withdrawType;
    // Wrapper types stay null until set, so the key is left out of the request.
    private Boolean deductsFromMainAccountIfNeeded;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setAccountSeq(String accountSeq) {
        this.accountSeq = accountSeq;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setWithdrawType(String withdrawType) {
        this.withdrawType = withdrawType;
    }

    /**
     * The primitive argument is autoboxed into the Boolean field, so after one call this setter
     * can never put the field back to null.
     */
    public void setDeductsFromMainAccountIfNeeded(boolean deductsFromMainAccountIfNeeded) {
        this.deductsFromMainAccountIfNeeded = deductsFromMainAccountIfNeeded;
    }
}
