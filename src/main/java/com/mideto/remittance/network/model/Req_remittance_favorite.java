package com.mideto.remittance.network.model;

/**
 * Marks a domestic recipient history entry for a member; both values are fixed at construction.
 */
public class Req_remittance_favorite {
    private String memberSeq;
    private int domesticRecipientHistorySeq;

    public Req_remittance_favorite(String memberSeq, int domesticRecipientHistorySeq) {
        this.memberSeq = memberSeq;
        this.domesticRecipientHistorySeq = domesticRecipientHistorySeq;
    }
}
