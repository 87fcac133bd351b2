/*
 * Holds the result of a top-up order: a success flag, the withdrawal type, a bank and account, the
 * deposit bank, account and depositor, the deposit amount and fee with their currencies, and the
 * deposit deadline. It matches Res_RequestRemittance field for field apart from success and
 * withdrawType. It has no setters and no fromJson, and it does not extend Res.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class Res_ding_order implements Serializable {
    /**
     * A primitive boolean, so it reads false when unset.
     */
    private boolean success;
    private String withdrawType;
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

    public boolean isSuccess() {
        return success;
    }

    public String getWithdrawType() {
        return withdrawType;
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

    public String getDepositAmountCurrency() {
        return depositAmountCurrency;
    }

    public String getFee() {
        return fee;
    }

    public String getFeeCurrency() {
        return feeCurrency;
    }

    public String getDepositUntil() {
        return depositUntil;
    }
}
