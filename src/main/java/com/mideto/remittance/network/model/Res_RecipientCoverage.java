package com.mideto.remittance.network.model;

/**
 * Has no fields; it only groups three static nested types for countries, currencies and remittance
 * options.
 */
public class Res_RecipientCoverage {

    /**
     * Pairs a country value with a display name, both with getters only.
     */
    public static class Country {
        private String country;
        private String countryName;

        public String getCountry() {
            return country;
        }

        public String getCountryName() {
            return countryName;
        }
    }

    /**
     * Pairs a currency value with its name; neither can be set through this class.
     */
    public static class Currency {
        private String currency;
        private String currencyName;

        public String getCurrency() {
            return currency;
        }

        public String getCurrencyName() {
            return currencyName;
        }
    }

    /**
     * Carries only an option name, read through its getter.
     */
    public static class RemittanceOption {
        private String remittanceOptionName;

        public String getRemittanceOptionName() {
            return remittanceOptionName;
        }
    }
}
