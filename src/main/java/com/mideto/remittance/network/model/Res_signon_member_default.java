/*
 * Holds a list of country_calling_codes entries, each pairing a country name with a calling code
 * string.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_signon_member_default {
    private ArrayList<country_calling_codes> country_calling_codesList;

    /**
     * Returns the same list object kept here, or null when it was never filled.
     */
    public ArrayList<country_calling_codes> getCountry_calling_codesList() {
        return country_calling_codesList;
    }

    public static class country_calling_codes {
        private String country_name;
        private String calling_code;

        public String getCountry_name() {
            return country_name;
        }

        public String getCalling_code() {
            return calling_code;
        }
    }
}
