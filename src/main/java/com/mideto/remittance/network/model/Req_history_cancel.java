/*
 * Holds an int member number with a remittance password and a biometric session id; memberSeq
 * starts at 0 if setMemberSeq is never called.
 */
package com.mideto.remittance.network.model;

public class Req_history_cancel {
    private int memberSeq;
    private String remittancePassword;
    private String bioSessionId;

    public void setMemberSeq(int memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setRemittancePassword(String remittancePassword) {
        this.remittancePassword = remittancePassword;
    }

    public void setBioSessionId(String bioSessionId) {
        this.bioSessionId = bioSessionId;
    }
}
