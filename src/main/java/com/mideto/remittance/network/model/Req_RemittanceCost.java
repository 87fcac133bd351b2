/*
 * Holds the inputs for pricing a remittance: the member, source and destination currencies,
 * destination country, the currency the amount is entered in, a coupon, an option, a provider, a
 * service center, and a recent or favorite sequence. It is Serializable and is the parent of
 * Req_EstimateRemittance, which adds a reward event and recipient fields. Only some fields have
 * getters: callers can read back the source and destination currencies, the coupon, the provider
 * and the service center, but not the rest.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class Req_RemittanceCost implements Serializable {
    private String memberSeq;
    private String fromCurrencyCode;
    private String toCountryCode;
    private String toCurrencyCode;
    private String inputCurrencyCode;
    private String memberCouponSeq;
    private String remittanceOption;
    private String mtoProviderCode;
    private String mtoServiceCenterCode;
    private String recentSeq;
    private String favoriteSeq;
    /**
     * An int defaults to 0, so an unset amount is carried as 0; its currency is given separately
     * by inputCurrencyCode, not by this field.
     */
    private int inputAmount;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public String getFromCurrencyCode() {
        return fromCurrencyCode;
    }

    public void setFromCurrencyCode(String fromCurrencyCode) {
        this.fromCurrencyCode = fromCurrencyCode;
    }

    public void setToCountryCode(String toCountryCode) {
        this.toCountryCode = toCountryCode;
    }

    public String getToCurrencyCode() {
        return toCurrencyCode;
    }

    public void setToCurrencyCode(String toCurrencyCode) {
        this.toCurrencyCode = toCurrencyCode;
    }

    public void setInputCurrencyCode(String inputCurrencyCode) {
        this.inputCurrencyCode = inputCurrencyCode;
    }

    public String getMemberCouponSeq() {
        return memberCouponSeq;
    }

    public void setMemberCouponSeq(String memberCouponSeq) {
        this.memberCouponSeq = memberCouponSeq;
    }

    public void setRemittanceOption(String remittanceOption) {
        this.remittanceOption = remittanceOption;
    }

    public String getMtoProviderCode() {
        return mtoProviderCode;
    }

    public void setMtoProviderCode(String mtoProviderCode) {
        this.mtoProviderCode = mtoProviderCode;
    }

    public String getMtoServiceCenterCode() {
        return mtoServiceCenterCode;
    }

    public void setMtoServiceCenterCode(String mtoServiceCenterCode) {
        this.mtoServiceCenterCode = mtoServiceCenterCode;
    }

    public void setRecentSeq(String recentSeq) {
        this.recentSeq = recentSeq;
    }

    public void setFavoriteSeq(String favoriteSeq) {
        this.favoriteSeq = favoriteSeq;
    }

    public void setInputAmount(int inputAmount) {
        this.inputAmount = inputAmount;
    }
}
