/*
 * Describes one ATM withdrawal record: sequence, date and time texts, branch, status, the bank's
 * Korean and English names, and the account number. It also has two Money values for the withdrawn
 * amount and the fee. The class is read-only, and the nested Money pairs an int amount with a
 * currency text.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class WithdrawalHistory implements Serializable {
    private String appTxnAtmSeq;
    private String date;
    private String time;
    private String atmBranchName;
    private String status;
    private String withdrawBankNameKor;
    private String withdrawBankNameEng;
    private String withdrawAccountNumber;
    /**
     * money and fee may be null when not filled, and their getters return the held object itself
     * rather than a copy.
     */
    private Money money;
    private Money fee;

    public String getAppTxnAtmSeq() {
        return appTxnAtmSeq;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getAtmBranchName() {
        return atmBranchName;
    }

    public String getStatus() {
        return status;
    }

    public String getWithdrawBankNameKor() {
        return withdrawBankNameKor;
    }

    public String getWithdrawBankNameEng() {
        return withdrawBankNameEng;
    }

    public String getWithdrawAccountNumber() {
        return withdrawAccountNumber;
    }

    public Money getMoney() {
        return money;
    }

    public Money getFee() {
        return fee;
    }

    public static class Money implements Serializable {
        private int amount;
        private String currency;

        public int getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
