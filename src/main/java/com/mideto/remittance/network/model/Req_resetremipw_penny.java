package com.mideto.remittance.network.model;

/**
 * Names a member and an account with snake_case fields, both unchecked text.
 */
public class Req_resetremipw_penny {
    private String member_seq;
    private String account_seq;

    public void setMember_seq(String member_seq) {
        this.member_seq = member_seq;
    }

    public void setAccount_seq(String account_seq) {
        this.account_seq = account_seq;
    }
}
