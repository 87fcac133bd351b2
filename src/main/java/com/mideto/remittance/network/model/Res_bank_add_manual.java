/*
 * Returns the details of a manually added bank account: account_seq, account number, account type,
 * kfb_code and status. All are strings with getters only, and the field names use underscores, as
 * in Res_bank_add.
 */
package com.mideto.remittance.network.model;

public class Res_bank_add_manual {
    private String account_seq;
    private String account_number;
    private String account_type;
    private String kfb_code;
    private String status;

    public String getAccount_seq() {
        return account_seq;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getKfb_code() {
        return kfb_code;
    }

    public String getStatus() {
        return status;
    }
}
