/*
 * Holds a list of domestic recipients, each with an integer history sequence, recipient type,
 * account holder name, account number, bank code, and bank names in Korean and English.
 * Res_remittance_favorite reuses DomesticRecipient for its own list, so editing this nested type
 * changes both response shapes.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_remi_list {
    private ArrayList<DomesticRecipient> domesticRecipients;

    public ArrayList<DomesticRecipient> getDomesticRecipients() {
        return domesticRecipients;
    }

    public static class DomesticRecipient {
        /**
         * An int, defaulting to 0 when never assigned.
         */
        private int domesticRecipientHistorySeq;
        private String recipientType;
        private String receiveAccountHolderName;
        /**
         * The account number and bank code are strings, so leading zeros are kept.
         */
        private String receiveAccountNumber;
        private String receiveBankCode;
        private String receiveBankNameKor;
        private String receiveBankNameEng;

        public int getDomesticRecipientHistorySeq() {
            return domesticRecipientHistorySeq;
        }

        public String getRecipientType() {
            return recipientType;
        }

        public String getReceiveAccountHolderName() {
            return receiveAccountHolderName;
        }

        public String getReceiveAccountNumber() {
            return receiveAccountNumber;
        }

        public String getReceiveBankCode() {
            return receiveBankCode;
        }

        public String getReceiveBankNameKor() {
            return receiveBankNameKor;
        }

        public String getReceiveBankNameEng() {
            return receiveBankNameEng;
        }
    }
}
