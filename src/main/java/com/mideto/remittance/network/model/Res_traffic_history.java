/*
 * Holds a list of TrafficCardHistory rows. Each keeps date and time as separate strings, plus a
 * card number, amount, currency, status, bank names in Korean and English, and an account number.
 * Only the row type is Serializable, so single rows can go through Java serialization but the
 * wrapper cannot.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_traffic_history {
    private ArrayList<TrafficCardHistory> trafficCardHistory;

    public ArrayList<TrafficCardHistory> getTrafficCardHistory() {
        return trafficCardHistory;
    }

    public static class TrafficCardHistory implements Serializable {
        /**
         * Date and time are split into two fields and nothing here combines them.
         */
        private String date;
        private String time;
        private String trafficCardNumber;
        /**
         * amount and currency are separate strings, so display code must pair them itself.
         */
        private String amount;
        private String currency;
        private String status;
        private String bankNameKor;
        private String bankNameEng;
        private String accountNumber;

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getTrafficCardNumber() {
            return trafficCardNumber;
        }

        public String getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public String getStatus() {
            return status;
        }

        public String getBankNameKor() {
            return bankNameKor;
        }

        public String getBankNameEng() {
            return bankNameEng;
        }

        public String getAccountNumber() {
            return accountNumber;
        }
    }
}
