/*
 * Holds the result of a remittance request: a bank and account, the deposit bank, account and
 * depositor name, the amount and fee with their currencies, and the deposit deadline. fromJson
 * builds instances by mapping a JSON string onto these fields with Gson. The result code and
 * message sit in the Res superclass.
 */
package com.mideto.remittance.network.model;

import com.google.gson.Gson;

public class Res_RequestRemittance extends Res {
    private String bankNameKor;
    private String bankNameEng;
    private String accountNumber;
    private String depositBankNameKor;
    private String depositBankNameEng;
    private String depositAccountNumber;
    private String depositerName;
    private String depositAmount;
    private String depositAmountCurrency;
    private String fee;
    private String feeCurrency;
    private String depositUntil;

    /**
     * Creates a new Gson instance on each call. JSON keys must match the field names exactly, and
     * any key absent from the JSON leaves its field null.
     */
    public static Res_RequestRemittance fromJson(String json) {
        return new Gson().fromJson(json, Res_RequestRemittance.class);
    }

    public String getBankNameKor() {
        return bankNameKor;
    }

    public String getBankNameEng() {
        return bankNameEng;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getDepositBankNameKor() {
        return depositBankNameKor;
    }

    public String getDepositBankNameEng() {
        return depositBankNameEng;
    }

    public String getDepositAccountNumber() {
        return depositAccountNumber;
    }

    public String getDepositerName() {
        return depositerName;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    /**
     * Only the amount, the fee and their two currencies have setters, so these four values can be
     * replaced after parsing while the rest stay as parsed.
     */
    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getDepositAmountCurrency() {
        return depositAmountCurrency;
    }

    public void setDepositAmountCurrency(String depositAmountCurrency) {
        this.depositAmountCurrency = depositAmountCurrency;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getFeeCurrency() {
        return feeCurrency;
    }

    public void setFeeCurrency(String feeCurrency) {
        this.feeCurrency = feeCurrency;
    }

    public String getDepositUntil() {
        return depositUntil;
    }
}
