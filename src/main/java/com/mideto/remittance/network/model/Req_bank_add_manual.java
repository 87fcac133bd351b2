/*
 * Holds a member sequence, an account number and a bank object for adding an account; all three
 * are write-only.
 */
package com.mideto.remittance.network.model;

import com.mideto.remittance.obj.bank;

public class Req_bank_add_manual {
    private String member_seq;
    private String account_number;
    private bank bank;

    public void setMember_seq(String member_seq) {
        this.member_seq = member_seq;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public void setBank(bank bank) {
        this.bank = bank;
    }
}
