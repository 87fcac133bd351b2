/*
 * Carries a referral code string and its guide text, both read-only.
 */
package com.mideto.remittance.network.model;

public class Res_referralcode {
    private String referralCode;
    private String referralGuideText;

    public String getReferralCode() {
        return referralCode;
    }

    public String getReferralGuideText() {
        return referralGuideText;
    }
}
