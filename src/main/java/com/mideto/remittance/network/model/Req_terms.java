package com.mideto.remittance.network.model;

/**
 * Pairs a member sequence with a service terms value, both as text.
 */
public class Req_terms {
    private String memberSeq;
    private String serviceTerms;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setServiceTerms(String serviceTerms) {
        this.serviceTerms = serviceTerms;
    }
}
