/*
 * Holds defaults for two tabs: deposit_tab names one country code, currency code and country name,
 * and receive_tab holds a list of currencies entries with the same three fields. deposit_tab and
 * currencies declare identical fields but are separate types, so a value of one cannot be assigned
 * to a variable of the other.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_remi_info_default {
    private deposit_tab deposit_tab;
    private receive_tab receive_tab;

    public deposit_tab getDeposit_tab() {
        return deposit_tab;
    }

    public receive_tab getReceive_tab() {
        return receive_tab;
    }

    public static class deposit_tab {
        private String country_code;
        private String currency_code;
        private String country_name;

        public String getCountry_code() {
            return country_code;
        }

        public String getCurrency_code() {
            return currency_code;
        }

        public String getCountry_name() {
            return country_name;
        }
    }

    /**
     * Wraps only the currency list, adding one nesting level between the outer object and its
     * entries.
     */
    public static class receive_tab {
        private ArrayList<currencies> currencies;

        /**
         * Returns the stored list itself, or null when it was never assigned.
         */
        public ArrayList<currencies> getCurrencies() {
            return currencies;
        }
    }

    public static class currencies {
        private String country_code;
        private String currency_code;
        private String country_name;

        public String getCountry_code() {
            return country_code;
        }

        public String getCurrency_code() {
            return currency_code;
        }

        public String getCountry_name() {
            return country_name;
        }
    }
}
