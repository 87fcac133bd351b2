/*
 * Holds a list of Recharge entries, each a Serializable row with a sequence id, registration date,
 * phone number, amount, a status text and a status code.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_recharge_list {
    private ArrayList<Recharge> rechargeList;

    /**
     * Returns the same list instance held by this object, or null if it was never filled.
     */
    public ArrayList<Recharge> getRechargeList() {
        return rechargeList;
    }

    public static class Recharge implements Serializable {
        private String rechargeSeq;
        private String regDate;
        private String rcgPhoneNumber;
        private String rcgAmount;
        /**
         * rcgStatus and rcgStatusCode are stored side by side as separate strings; nothing here
         * keeps them consistent.
         */
        private String rcgStatus;
        private String rcgStatusCode;

        public String getRechargeSeq() {
            return rechargeSeq;
        }

        public String getRegDate() {
            return regDate;
        }

        public String getRcgPhoneNumber() {
            return rcgPhoneNumber;
        }

        public String getRcgAmount() {
            return rcgAmount;
        }

        public String getRcgStatus() {
            return rcgStatus;
        }

        public String getRcgStatusCode() {
            return rcgStatusCode;
        }
    }
}
