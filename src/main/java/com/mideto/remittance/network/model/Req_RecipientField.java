/*
 * Gathers the values for a recipient field request: the member, the destination country and
 * currency, the remittance option, a provider code, and a service-center code with a branch code
 * and name. Every value is write-only.
 */
package com.mideto.remittance.network.model;

public class Req_RecipientField {
    private String memberSeq;
    private String toCountryCode;
    private String toCurrencyCode;
    private String remittanceOption;
    private String mtoProviderCode;
    private String mtoSvcCenterCode;
    private String mtoSvcCenterBranchCode;
    private String mtoSvcCenterBranchName;
    /**
     * Unlike the Integer version in Req_RecipientFavorite, this int cannot be null and starts at
     * 0, so a version value is present even when setVersion is never called.
     */
    private int version;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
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

    public void setMtoSvcCenterCode(String mtoSvcCenterCode) {
        this.mtoSvcCenterCode = mtoSvcCenterCode;
    }

    public void setMtoSvcCenterBranchCode(String mtoSvcCenterBranchCode) {
        this.mtoSvcCenterBranchCode = mtoSvcCenterBranchCode;
    }

    public void setMtoSvcCenterBranchName(String mtoSvcCenterBranchName) {
        this.mtoSvcCenterBranchName = mtoSvcCenterBranchName;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
