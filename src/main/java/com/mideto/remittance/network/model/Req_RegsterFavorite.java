/*
 * Holds the values for registering a favorite. These are the member and recent sequence, the
 * destination country, currency and remittance option, the provider code, and the recipient field
 * list, all set through write-only setters.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Req_RegsterFavorite {
    private String memberSeq;
    private String recentSeq;
    private String toCountryCode;
    private String toCurrencyCode;
    private String remittanceOption;
    private String mtoProviderCode;
    private ArrayList<RecipientField> recipientFieldList;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setRecentSeq(String recentSeq) {
        this.recentSeq = recentSeq;
    }

    public void setToCountryCode(String toCountryCode) {
        this.toCountryCode = toCountryCode;
    }

    public void setToCurrencyCode(String toCurrencyCode) {
        this.toCurrencyCode = toCurrencyCode;
    }

    public void setRemittanceOption(String remittanceOption) {
        this.remittanceOption = remittanceOption;
    }

    public void setMtoProviderCode(String mtoProviderCode) {
        this.mtoProviderCode = mtoProviderCode;
    }

    /**
     * The list is stored by reference, so entries added to it after this call also appear in the
     * request.
     */
    public void setRecipientFieldList(ArrayList<RecipientField> recipientFieldList) {
        this.recipientFieldList = recipientFieldList;
    }
}
