package com.mideto.remittance.network.model;

import java.util.ArrayList;

/**
 * Holds a bank account list with its authorization and expiry dates, an inquiry fee and three
 * counters. Getters return the stored values directly, and the list getter hands out the same
 * ArrayList, so caller changes to it change this object. The int counters read 0 when never
 * assigned.
 */
public class Res_BankAccountList {
    private ArrayList<BankAccount> accountBankList;
    private String authDate;
    private String expiredDate;
    private String inquiryFeeAmount;
    private int inquiryFreeCount;
    private int inquiryMonthFreeCount;
    private int remindDay;

    public ArrayList<BankAccount> getAccountBankList() {
        return accountBankList;
    }

    /**
     * Despite its name, this replaces accountBankList, the list that getAccountBankList returns.
     */
    public void setAccountList(ArrayList<BankAccount> accountBankList) {
        this.accountBankList = accountBankList;
    }

    public String getAuthDate() {
        return authDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    /**
     * The fee is text, so it must be parsed before any arithmetic.
     */
    public String getInquiryFeeAmount() {
        return inquiryFeeAmount;
    }

    public int getInquiryFreeCount() {
        return inquiryFreeCount;
    }

    public int getInquiryMonthFreeCount() {
        return inquiryMonthFreeCount;
    }

    public int getRemindDay() {
        return remindDay;
    }
}
