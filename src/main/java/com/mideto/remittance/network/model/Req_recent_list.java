package com.mideto.remittance.network.model;

/**
 * Wraps only the member sequence for a recent-list query.
 */
public class Req_recent_list {
    private String memberSeq;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }
}
