/*
 * Describes where remittances can go as a three-level tree: each country lists its currencies, and
 * each currency lists the remittance options available for it. A separate list of Important
 * entries names country and currency pairs only as plain codes. To get the full entry for one of
 * them, a caller must find it in the country tree by matching those codes. No class here is
 * Serializable, and every field is read through getters only.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_RemittanceCoverage {
    private ArrayList<RemittanceCountryField> countryList;
    private ArrayList<Important> importantCountryList;

    public ArrayList<RemittanceCountryField> getCountryList() {
        return countryList;
    }

    public ArrayList<Important> getImportantCountryList() {
        return importantCountryList;
    }

    /**
     * Top level of the tree; currencyList holds the currencies offered for this country code.
     */
    public static class RemittanceCountryField {
        private String country;
        private String countryName;
        private ArrayList<RemittanceCurrencyField> currencyList;

        public String getCountry() {
            return country;
        }

        public String getCountryName() {
            return countryName;
        }

        public ArrayList<RemittanceCurrencyField> getCurrencyList() {
            return currencyList;
        }
    }

    /**
     * Middle level; the two rounding amounts are strings, and the option list holds the choices
     * for this currency.
     */
    public static class RemittanceCurrencyField {
        private String currency;
        private String currencyName;
        private String depositRoundingAmount;
        private String receiveRoundingAmount;
        private ArrayList<RemittanceOptionField> remittanceOptionList;

        public String getCurrency() {
            return currency;
        }

        public String getCurrencyName() {
            return currencyName;
        }

        public String getDepositRoundingAmount() {
            return depositRoundingAmount;
        }

        public String getReceiveRoundingAmount() {
            return receiveRoundingAmount;
        }

        public ArrayList<RemittanceOptionField> getRemittanceOptionList() {
            return remittanceOptionList;
        }
    }

    /**
     * Leaf level: one remittance option with its display name, a provider code and a
     * service-center code.
     */
    public static class RemittanceOptionField {
        private String remittanceOption;
        private String remittanceOptionName;
        private String providerCode;
        private String mtoSvcCenterCode;

        public String getRemittanceOption() {
            return remittanceOption;
        }

        public String getRemittanceOptionName() {
            return remittanceOptionName;
        }

        public String getProviderCode() {
            return providerCode;
        }

        public String getMtoSvcCenterCode() {
            return mtoSvcCenterCode;
        }
    }

    public static class Important {
        private String country;
        private String currency;

        public String getCountry() {
            return country;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
