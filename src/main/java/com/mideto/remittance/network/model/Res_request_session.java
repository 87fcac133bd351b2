/*
 * Carries encAkey and encSession strings, a member phone number, a list of code-and-name Pair
 * entries and two lists of amount strings; each getter returns the stored object itself.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_request_session {
    private String encAkey;
    private String encSession;
    private String memberPhoneNumber;
    /**
     * Each Pair links a code string to a name string; the class does no lookup by code.
     */
    private ArrayList<Pair> rcgTypeList;
    /**
     * rcgLAmountList and rcgVAmountList are separate lists; nothing here ties one to the other or
     * to rcgTypeList.
     */
    private ArrayList<String> rcgLAmountList;
    private ArrayList<String> rcgVAmountList;

    public String getEncAkey() {
        return encAkey;
    }

    public String getEncSession() {
        return encSession;
    }

    public String getMemberPhoneNumber() {
        return memberPhoneNumber;
    }

    public ArrayList<Pair> getRcgTypeList() {
        return rcgTypeList;
    }

    public ArrayList<String> getRcgLAmountList() {
        return rcgLAmountList;
    }

    public ArrayList<String> getRcgVAmountList() {
        return rcgVAmountList;
    }

    public static class Pair {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
