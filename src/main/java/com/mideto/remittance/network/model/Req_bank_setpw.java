/*
 * Pairs a password with the sequence of the account being registered; both are write-only strings.
 */
package com.mideto.remittance.network.model;

public class Req_bank_setpw {
    private String password;
    private String registering_account_seq;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRegistering_account_seq(String registering_account_seq) {
        this.registering_account_seq = registering_account_seq;
    }
}
