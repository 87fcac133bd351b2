/*
 * Gathers the member summary in one Serializable object. It holds the display name and partner
 * code, ID and card photo statuses with a rejection date and reason, and flags for the PIN, terms
 * and balance exposure. It also holds guide texts and references to a wallet balance, a linked
 * bank account, the latest coupon, the latest push message and a list of app properties.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_main implements Serializable {
    private String memberDisplayName;
    private String memberPartnerCode;
    private String idType;
    private String idPhotoStatus;
    private String cardPhotoStatus;
    private String rejectedDate;
    private String rejectedReason;
    private String opOauthStatus;
    /**
     * accountCount is an int that defaults to 0, so an unset count reads as no accounts.
     */
    private int accountCount;
    private boolean setRemittancePin;
    private boolean acceptanceFinancialTerms;
    private boolean acceptanceZeropayTerms;
    private boolean exposeBalance;
    private boolean issuedCheckCard;
    private String checkCardGuideText;
    private String termsRevisionGuideText;
    private String eventLastUpdateTimeStamp;
    /**
     * Java serialization of a Res_main also writes these referenced objects, so their classes must
     * implement Serializable as well, or writing throws NotSerializableException. Each reference
     * may also be null.
     */
    private Res_wallet_balance walletBalance;
    private BankAccount linkedAccount;
    private Res_coupon_list.Coupon latestCoupon;
    private PushMessage latestAppPushMessage;
    private ArrayList<Res_properties.Property> appProperties;

    public String getMemberDisplayName() {
        return memberDisplayName;
    }

    public String getMemberPartnerCode() {
        return memberPartnerCode;
    }

    public String getIdType() {
        return idType;
    }

    public String getIdPhotoStatus() {
        return idPhotoStatus;
    }

    public String getCardPhotoStatus() {
        return cardPhotoStatus;
    }

    public String getRejectedDate() {
        return rejectedDate;
    }

    public String getRejectedReason() {
        return rejectedReason;
    }

    public String getOpOauthStatus() {
        return opOauthStatus;
    }

    public int getAccountCount() {
        return accountCount;
    }

    public boolean isSetRemittancePin() {
        return setRemittancePin;
    }

    public boolean isAcceptanceFinancialTerms() {
        return acceptanceFinancialTerms;
    }

    public boolean isAcceptanceZeropayTerms() {
        return acceptanceZeropayTerms;
    }

    public boolean isExposeBalance() {
        return exposeBalance;
    }

    /**
     * exposeBalance is the only field with a setter, so it is the one value outside code can
     * change after the object is filled.
     */
    public void setExposeBalance(boolean exposeBalance) {
        this.exposeBalance = exposeBalance;
    }

    public boolean isIssuedCheckCard() {
        return issuedCheckCard;
    }

    public String getCheckCardGuideText() {
        return checkCardGuideText;
    }

    public String getTermsRevisionGuideText() {
        return termsRevisionGuideText;
    }

    public String getEventLastUpdateTimeStamp() {
        return eventLastUpdateTimeStamp;
    }

    public Res_wallet_balance getWalletBalance() {
        return walletBalance;
    }

    public BankAccount getLinkedAccount() {
        return linkedAccount;
    }

    public Res_coupon_list.Coupon getLatestCoupon() {
        return latestCoupon;
    }

    public PushMessage getLatestAppPushMessage() {
        return latestAppPushMessage;
    }

    /**
     * Returns the list itself, so edits made through it change this object.
     */
    public ArrayList<Res_properties.Property> getAppProperties() {
        return appProperties;
    }

    /**
     * Keeps only the message text. It implements Serializable so the enclosing Res_main can be
     * serialized along with it.
     */
    public static class PushMessage implements Serializable {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
