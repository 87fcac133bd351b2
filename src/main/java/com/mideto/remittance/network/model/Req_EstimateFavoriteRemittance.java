/*
 * Carries the values for estimating a remittance from a saved favorite: the member, the favorite,
 * a coupon, a reward event code, and the amount with its currency. Only setters exist.
 */
package com.mideto.remittance.network.model;

public class Req_EstimateFavoriteRemittance {
    private String memberSeq;
    private String favoriteSeq;
    private String memberCouponSeq;
    private String inputCurrencyCode;
    private String rewardEventCode;
    /**
     * A primitive int starts at 0, so an estimate built without calling setInputAmount carries an
     * amount of 0 rather than no amount.
     */
    private int inputAmount;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setFavoriteSeq(String favoriteSeq) {
        this.favoriteSeq = favoriteSeq;
    }

    public void setMemberCouponSeq(String memberCouponSeq) {
        this.memberCouponSeq = memberCouponSeq;
    }

    public void setInputCurrencyCode(String inputCurrencyCode) {
        this.inputCurrencyCode = inputCurrencyCode;
    }

    public void setRewardEventCode(String rewardEventCode) {
        this.rewardEventCode = rewardEventCode;
    }

    public void setInputAmount(int inputAmount) {
        this.inputAmount = inputAmount;
    }
}
