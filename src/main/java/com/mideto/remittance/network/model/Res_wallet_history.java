/*
 * Holds a list of Wallet entries, each with a sequence string, serviceReferenceType, a
 * registration date, integer amount and balance, a currency and a status. Only the Wallet rows are
 * Serializable.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_wallet_history {
    private ArrayList<Wallet> walletList;

    public ArrayList<Wallet> getWalletList() {
        return walletList;
    }

    public static class Wallet implements Serializable {
        private String memberWalletUseHistorySeq;
        /**
         * A plain string; nothing here maps it to any type.
         */
        private String serviceReferenceType;
        private String regDate;
        /**
         * amount and balance are ints defaulting to 0, and the class does not check that balance
         * follows from amount.
         */
        private int amount;
        private int balance;
        private String currency;
        private String status;

        public String getMemberWalletUseHistorySeq() {
            return memberWalletUseHistorySeq;
        }

        public String getServiceReferenceType() {
            return serviceReferenceType;
        }

        public String getRegDate() {
            return regDate;
        }

        public int getAmount() {
            return amount;
        }

        public int getBalance() {
            return balance;
        }

        public String getCurrency() {
            return currency;
        }

        public String getStatus() {
            return status;
        }
    }
}
