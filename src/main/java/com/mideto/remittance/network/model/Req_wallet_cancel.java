package com.mideto.remittance.network.model;

/**
 * Identifies one wallet use-history entry for a member, with a remittance password and a biometric
 * session id. All four fields are text and only written.
 */
public class Req_wallet_cancel {
    private String memberSeq;
    private String memberWalletUseHistorySeq;
    private String remittancePassword;
    private String bioSessionId;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setMemberWalletUseHistorySeq(String memberWalletUseHistorySeq) {
        this.memberWalletUseHistorySeq = memberWalletUseHistorySeq;
    }

    public void setRemittancePassword(String remittancePassword) {
        this.remittancePassword = remittancePassword;
    }

    public void setBioSessionId(String bioSessionId) {
        this.bioSessionId = bioSessionId;
    }
}
