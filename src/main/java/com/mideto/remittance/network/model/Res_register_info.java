/*
 * Supplies registration data: an image URL, a nationality country code, a list of countries with
 * names and calling codes, and two lists of CodeType entries for identifier and occupation types.
 * The outer class and Country are Serializable, and Java serialization of an instance also writes
 * every element of the three lists.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_register_info implements Serializable {
    private String imgUrl;
    private String nationalityCountryCode;
    private ArrayList<Country> countryList;
    /**
     * CodeType is declared elsewhere in the package and is shared by both type lists.
     */
    private ArrayList<CodeType> identifierTypeList;
    private ArrayList<CodeType> occupationTypeList;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getNationalityCountryCode() {
        return nationalityCountryCode;
    }

    public ArrayList<Country> getCountryList() {
        return countryList;
    }

    public ArrayList<CodeType> getIdentifierTypeList() {
        return identifierTypeList;
    }

    public ArrayList<CodeType> getOccupationTypeList() {
        return occupationTypeList;
    }

    public static class Country implements Serializable {
        private String countryCode;
        private String countryName;
        private String countryNameEng;
        /**
         * Kept as a string, so a leading plus sign or leading zeros survive exactly as given.
         */
        private String callingCode;

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getCountryNameEng() {
            return countryNameEng;
        }

        public String getCallingCode() {
            return callingCode;
        }
    }
}
