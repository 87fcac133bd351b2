/*
 * Serializable order built from a top-up estimate. It holds the member and paying account, the
 * target phone number, the provider and SKU codes, the estimate sequence, a remittance password, a
 * biometric session id, and the deduction flag.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class Req_ding_order implements Serializable {
    private String memberSeq;
    private String accountSeq;
    private String phoneNumber;
    private String providerCode;
    private String skuCode;
    private String topupEstimateSeq;
    private String remittancePassword;
    private String bioSessionId;
    // Wrapper types stay null until set, so the key is left out of the request.
    private Boolean deductsFromMainAccountIfNeeded;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setAccountSeq(String accountSeq) {
        this.accountSeq = accountSeq;
    }

    /**
     * The phone number is the one value with a getter, so it is the only field callers can read
     * back from an order.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public void setTopupEstimateSeq(String topupEstimateSeq) {
        this.topupEstimateSeq = topupEstimateSeq;
    }

    public void setRemittancePassword(String remittancePassword) {
        this.remittancePassword = remittancePassword;
    }

    public void setBioSessionId(String bioSessionId) {
        this.bioSessionId = bioSessionId;
    }

    /**
     * Autoboxes the primitive, so the field is null only when this setter was never called.
     */
    public void setDeductsFromMainAccountIfNeeded(boolean deductsFromMainAccountIfNeeded) {
        this.deductsFromMainAccountIfNeeded = deductsFromMainAccountIfNeeded;
    }
}
