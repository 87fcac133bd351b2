/*
 * Lists countries with their calling codes, plus importantCountryList, which holds plain strings
 * rather than Country entries.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_ding_country implements Serializable {
    private ArrayList<String> importantCountryList;
    private ArrayList<Country> countryList;

    public ArrayList<String> getImportantCountryList() {
        return importantCountryList;
    }

    public ArrayList<Country> getCountryList() {
        return countryList;
    }

    public class Country implements Serializable {
        private String country;
        private String countryName;
        private String callingCode;

        /**
         * Sets only the display name and leaves country and callingCode null. Because Country is
         * an inner class, Java code must build it through a Res_ding_country instance.
         */
        public Country(String countryName) {
            this.countryName = countryName;
        }

        public String getCountry() {
            return country;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getCallingCode() {
            return callingCode;
        }
    }
}
