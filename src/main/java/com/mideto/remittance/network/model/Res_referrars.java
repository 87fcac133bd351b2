/*
 * Holds a referral code, a referrer count and a list of referrers, each with a phone number and an
 * accountRegisteredAt string.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_referrars {
    private String referralCode;
    /**
     * Stored apart from the list, so it need not equal referrers.size(); it defaults to 0.
     */
    private int referrerCount;
    private ArrayList<Referrer> referrers;

    public String getReferralCode() {
        return referralCode;
    }

    public int getReferrerCount() {
        return referrerCount;
    }

    public ArrayList<Referrer> getReferrers() {
        return referrers;
    }

    public static class Referrer {
        private String phoneNumber;
        private String accountRegisteredAt;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getAccountRegisteredAt() {
            return accountRegisteredAt;
        }
    }
}
