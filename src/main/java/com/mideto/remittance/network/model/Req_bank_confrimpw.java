/*
 * Holds a member sequence, a plain password string and an estimate account sequence, all set
 * through write-only setters with underscore names.
 */
package com.mideto.remittance.network.model;

public class Req_bank_confrimpw {
    private String member_seq;
    private String password;
    private String estimate_account_seq;

    public void setMember_seq(String member_seq) {
        this.member_seq = member_seq;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEstimate_account_seq(String estimate_account_seq) {
        this.estimate_account_seq = estimate_account_seq;
    }
}
