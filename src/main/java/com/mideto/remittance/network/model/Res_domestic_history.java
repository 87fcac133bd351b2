/*
 * Carries a list of domestic remittance records. Each record holds the receiving and deposit
 * accounts, with bank names in Korean and English, plus the amount, fee, status and dates as
 * strings. Only the record type implements Serializable and the outer class does not, so a single
 * record can go through Java serialization but the wrapper cannot.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_domestic_history {
    private ArrayList<Remittance> remittances;

    /**
     * Returns the list itself rather than a copy, and null if nothing filled it.
     */
    public ArrayList<Remittance> getRemittances() {
        return remittances;
    }

    public static class Remittance implements Serializable {
        private String receiveAccountHolderName;
        /**
         * Amounts and fees are kept as strings and nothing here parses them, so a caller doing
         * arithmetic must convert them and handle a null or malformed value itself.
         */
        private String receiveAmount;
        private String receiveBankNameKor;
        private String receiveBankNameEng;
        private String receiveAccountNumber;
        private String status;
        private String completeDatetime;
        private String regDate;
        private String fee;
        private String depositBankNameKor;
        private String depositBankNameEng;
        private String depositAccountNumber;

        public String getReceiveAccountHolderName() {
            return receiveAccountHolderName;
        }

        public String getReceiveAmount() {
            return receiveAmount;
        }

        public String getReceiveBankNameKor() {
            return receiveBankNameKor;
        }

        public String getReceiveBankNameEng() {
            return receiveBankNameEng;
        }

        public String getReceiveAccountNumber() {
            return receiveAccountNumber;
        }

        public String getStatus() {
            return status;
        }

        public String getCompleteDatetime() {
            return completeDatetime;
        }

        public String getRegDate() {
            return regDate;
        }

        public String getFee() {
            return fee;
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
    }
}
