/*
 * Holds a member sequence and a remittance order sequence, both write-only strings.
 */
package com.mideto.remittance.network.model;

public class Req_non_member_receive {
    private String memberSeq;
    private String remittanceOrderSeq;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setRemittanceOrderSeq(String remittanceOrderSeq) {
        this.remittanceOrderSeq = remittanceOrderSeq;
    }
}
