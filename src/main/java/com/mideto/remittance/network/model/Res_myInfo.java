/*
 * Holds the member's email, phone, type and ID photo status, plus a remittance summary of daily
 * and annual limits and balances with a currency.
 */
package com.mideto.remittance.network.model;

public class Res_myInfo {
    private String email;
    private String phoneNumber;
    private String memberType;
    private String idPhotoStatus;
    private RemittanceSummary remittanceSummary;

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getIdPhotoStatus() {
        return idPhotoStatus;
    }

    /**
     * Null unless filled, so check it before reading the limits.
     */
    public RemittanceSummary getRemittanceSummary() {
        return remittanceSummary;
    }

    public static class RemittanceSummary {
        /**
         * Limits and balances are strings, so any arithmetic on them, such as comparing a balance
         * with its limit, needs parsing and null checks by the caller.
         */
        private String dailyLimit;
        private String dailyBalance;
        private String annualLimit;
        private String annualBalance;
        private String currency;
        private String current;

        public String getDailyLimit() {
            return dailyLimit;
        }

        public String getDailyBalance() {
            return dailyBalance;
        }

        public String getAnnualLimit() {
            return annualLimit;
        }

        public String getAnnualBalance() {
            return annualBalance;
        }

        public String getCurrency() {
            return currency;
        }

        public String getCurrent() {
            return current;
        }
    }
}
