package com.mideto.remittance.network.model;

/**
 * Pairs a member sequence with an amount, both as unchecked text.
 */
public class Req_wallet_cvs {
    private String memberSeq;
    private String amount;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
