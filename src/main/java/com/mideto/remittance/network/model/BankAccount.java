/*
 * Account data. Seq, number, type, kfbCode and status can be changed after loading; the names,
 * holder, balance, currency and three flags are read-only. Being Serializable, it can travel in a
 * Bundle.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class BankAccount implements Serializable {
    private String accountSeq;
    private String accountNumber;
    private String accountType;
    private String kfbCode;
    /**
     * Korean and English names side by side, as CurrencyCodes keeps its names; choosing between
     * them is left to the caller.
     */
    private String bankNameKor;
    private String bankNameEng;
    private String holderName;
    private String status;
    /**
     * The balance is kept as text, so any arithmetic or formatting needs a parse at the call site.
     */
    private String balanceAmt;
    private String currency;
    /**
     * The three flags default to false, so a JSON reply that leaves one out reads as false.
     */
    private boolean mainAccount;
    private boolean proceeding;
    private boolean supportKwangjuManual;

    public String getAccountSeq() {
        return accountSeq;
    }

    public void setAccountSeq(String accountSeq) {
        this.accountSeq = accountSeq;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getKfbCode() {
        return kfbCode;
    }

    public void setKfbCode(String kfbCode) {
        this.kfbCode = kfbCode;
    }

    public String getBankNameKor() {
        return bankNameKor;
    }

    public String getBankNameEng() {
        return bankNameEng;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBalanceAmt() {
        return balanceAmt;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isMainAccount() {
        return mainAccount;
    }

    public boolean isProceeding() {
        return proceeding;
    }

    public boolean isSupportKwangjuManual() {
        return supportKwangjuManual;
    }
}
