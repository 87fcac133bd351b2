/*
 * Holds profile updates: two marketing consent flags, two address lines and an occupation type,
 * each settable on its own.
 */
package com.mideto.remittance.network.model;

public class Req_member_info {
    // Wrapper types stay null until set, so the key is left out of the request.
    private Boolean supportMarketingPush;
    /**
     * Follows the same null-until-set rule as the push flag, so either flag can be left out
     * independently of the other.
     */
    private Boolean supportMarketingSms;
    private String addressDetails;
    private String addressDetails2;
    private String occupationType;

    /**
     * Takes a primitive, so a caller can set true or false but can never put the field back to
     * null.
     */
    public void setSupportMarketingPush(boolean supportMarketingPush) {
        this.supportMarketingPush = supportMarketingPush;
    }

    public void setSupportMarketingSms(boolean supportMarketingSms) {
        this.supportMarketingSms = supportMarketingSms;
    }

    public void setAddressDetails(String addressDetails) {
        this.addressDetails = addressDetails;
    }

    public void setAddressDetails2(String addressDetails2) {
        this.addressDetails2 = addressDetails2;
    }

    public void setOccupationType(String occupationType) {
        this.occupationType = occupationType;
    }
}
