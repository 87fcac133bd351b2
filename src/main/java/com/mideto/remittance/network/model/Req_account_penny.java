/*
 * Holds a member sequence, an account sequence and a number as strings, each with a getter and a
 * setter. The field names use underscores, unlike the camel case of most classes in this package.
 */
package com.mideto.remittance.network.model;

public class Req_account_penny {
    private String member_seq;
    private String account_seq;
    private String number;

    public String getMember_seq() {
        return member_seq;
    }

    public void setMember_seq(String member_seq) {
        this.member_seq = member_seq;
    }

    public String getAccount_seq() {
        return account_seq;
    }

    public void setAccount_seq(String account_seq) {
        this.account_seq = account_seq;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
