package com.mideto.remittance.network.model;

/**
 * Names a member and an app payment transaction, both as text.
 */
public class Req_zeropay_refund {
    private String memberSeq;
    private String appTxnPaySeq;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setAppTxnPaySeq(String appTxnPaySeq) {
        this.appTxnPaySeq = appTxnPaySeq;
    }
}
