/*
 * Holds a member sequence and the top-up transfer sequence to cancel, plus a remittance password
 * and a biometric session id, all as write-only strings.
 */
package com.mideto.remittance.network.model;

public class Req_cancel_ding {
    private String memberSeq;
    private String topupTransferSeq;
    private String remittancePassword;
    private String bioSessionId;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setTopupTransferSeq(String topupTransferSeq) {
        this.topupTransferSeq = topupTransferSeq;
    }

    public void setRemittancePassword(String remittancePassword) {
        this.remittancePassword = remittancePassword;
    }

    public void setBioSessionId(String bioSessionId) {
        this.bioSessionId = bioSessionId;
    }
}
