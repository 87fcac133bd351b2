package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds a list of non-member remittance orders. Each order has a sequence, date and time as
 * separate strings, an amount and currency, a status, a receiver name, withdrawal bank names in
 * Korean and English, an account number and a cancelable flag. Only the entry type implements
 * Serializable.
 */
public class Res_non_member_history {
    private ArrayList<NonMember> data;

    public ArrayList<NonMember> getData() {
        return data;
    }

    public static class NonMember implements Serializable {
        private String remittanceOrderSeq;
        /**
         * Date and time come as two strings, so building a timestamp means joining and parsing
         * both.
         */
        private String date;
        private String time;
        private String amount;
        private String amountCurrency;
        private String status;
        private String receiverName;
        private String withdrawBankNameKor;
        private String withdrawBankNameEng;
        private String withdrawAccountNumber;
        /**
         * cancelable defaults to false when unset, so a missing flag reads as not cancelable.
         */
        private boolean cancelable;

        public String getRemittanceOrderSeq() {
            return remittanceOrderSeq;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getAmount() {
            return amount;
        }

        public String getAmountCurrency() {
            return amountCurrency;
        }

        public String getStatus() {
            return status;
        }

        public String getReceiverName() {
            return receiverName;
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

        public boolean isCancelable() {
            return cancelable;
        }
    }
}
