/*
 * Holds a list of recent recipients. Each RecentRecipient keeps an integer recentSeq plus string
 * fields for the name, phone number, register date, remittance option, mtoDefineName, destination
 * country code and name, currency, and two rounding amounts. Only the nested type is Serializable,
 * so single entries can go through Java serialization while the outer list wrapper cannot.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_recent_list {
    private ArrayList<RecentRecipient> recentRecipientList;

    /**
     * Returns the same list held here, not a copy, or null when it was never filled.
     */
    public ArrayList<RecentRecipient> getRecentRecipientList() {
        return recentRecipientList;
    }

    public static class RecentRecipient implements Serializable {
        /**
         * An int, so it defaults to 0 rather than null when absent.
         */
        private int recentSeq;
        private String recipientName;
        private String recipientPhoneNumber;
        private String registerDate;
        private String remittanceOption;
        private String mtoDefineName;
        private String toCountryCode;
        private String toCountryName;
        private String toCurrencyCode;
        /**
         * Both rounding amounts are kept as strings, so any arithmetic on them needs parsing
         * first.
         */
        private String depositRoundingAmount;
        private String receiveRoundingAmount;

        public int getRecentSeq() {
            return recentSeq;
        }

        public String getRecipientName() {
            return recipientName;
        }

        public String getRecipientPhoneNumber() {
            return recipientPhoneNumber;
        }

        public String getRegisterDate() {
            return registerDate;
        }

        public String getRemittanceOption() {
            return remittanceOption;
        }

        public String getMtoDefineName() {
            return mtoDefineName;
        }

        public String getToCountryCode() {
            return toCountryCode;
        }

        public String getToCountryName() {
            return toCountryName;
        }

        public String getToCurrencyCode() {
            return toCurrencyCode;
        }

        public String getDepositRoundingAmount() {
            return depositRoundingAmount;
        }

        public String getReceiveRoundingAmount() {
            return receiveRoundingAmount;
        }
    }
}
