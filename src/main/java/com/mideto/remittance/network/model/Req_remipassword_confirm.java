package com.mideto.remittance.network.model;

/**
 * Pairs a remittance password with a member sequence and a biometric session id. Nothing here
 * requires one of password or session to be set.
 */
public class Req_remipassword_confirm {
    private String memberSeq;
    private String remittancePassword;
    private String bioSessionId;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setRemittancePassword(String remittancePassword) {
        this.remittancePassword = remittancePassword;
    }

    public void setBioSessionId(String bioSessionId) {
        this.bioSessionId = bioSessionId;
    }
}
