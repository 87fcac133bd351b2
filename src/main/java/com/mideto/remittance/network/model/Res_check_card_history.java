/*
 * Holds a list of check card transactions. Each CheckCardHistory entry has a date, time, merchant,
 * payment and cashback amounts with their currencies, the card number, an input code and a status.
 * Only the entries are Serializable; the wrapper holding the list is not.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_check_card_history {
    private ArrayList<CheckCardHistory> checkCardHistory;

    public ArrayList<CheckCardHistory> getCheckCardHistory() {
        return checkCardHistory;
    }

    public static class CheckCardHistory implements Serializable {
        /**
         * Date and time arrive as two separate strings, so anything that needs a single point in
         * time must combine them.
         */
        private String date;
        private String time;
        private String merchantName;
        private String paymentAmount;
        private String paymentCurrency;
        private String cashbackAmount;
        private String cashbackCurrency;
        private String checkCardNumber;
        /**
         * The only numeric field of the entry; it reads 0 when unset.
         */
        private int inputCode;
        private String status;

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getPaymentAmount() {
            return paymentAmount;
        }

        public String getPaymentCurrency() {
            return paymentCurrency;
        }

        public String getCashbackAmount() {
            return cashbackAmount;
        }

        public String getCashbackCurrency() {
            return cashbackCurrency;
        }

        public String getCheckCardNumber() {
            return checkCardNumber;
        }

        public int getInputCode() {
            return inputCode;
        }

        public String getStatus() {
            return status;
        }
    }
}
