/*
 * Carries the list of saved favorite recipients. Each FavoriteRecipient entry has a name, phone
 * number, registration date, remittance option, destination country and currency, and two rounding
 * amounts. The outer class only exposes the list. The nested entries are Serializable but the
 * wrapper is not, so an entry can be passed on by Java serialization on its own while the whole
 * wrapper cannot.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_RecipientFavoriteList {
    private ArrayList<FavoriteRecipient> favoriteRecipientList;

    public ArrayList<FavoriteRecipient> getFavoriteRecipientList() {
        return favoriteRecipientList;
    }

    public static class FavoriteRecipient implements Serializable {
        private String favoriteSeq;
        private String recipientName;
        private String recipientPhoneNumber;
        private String registerDate;
        private String remittanceOption;
        private String mtoDefineName;
        private String toCountryCode;
        private String toCountryName;
        private String toCurrencyCode;
        /**
         * Both rounding amounts are kept as text, like the fields of the same names in
         * Res_RemittanceCoverage.RemittanceCurrencyField, so callers must parse them before any
         * arithmetic.
         */
        private String depositRoundingAmount;
        private String receiveRoundingAmount;

        public String getFavoriteSeq() {
            return favoriteSeq;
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
