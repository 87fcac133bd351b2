/*
 * Returns a single account_seq string, like Res_bank_add.
 */
package com.mideto.remittance.network.model;

public class Res_bank_setpw {
    private String account_seq;

    public String getAccount_seq() {
        return account_seq;
    }
}
