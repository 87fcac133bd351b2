/*
 * Holds the four string values of an automatic account registration request: client info, a code,
 * a member sequence and a scope. Each has its own setter, and none can be read back through this
 * class.
 */
package com.mideto.remittance.network.model;

public class Req_AutoAccountRegister {
    private String clientInfo;
    private String code;
    private String memberSeq;
    private String scope;

    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
