/*
 * Narrows a service center lookup by destination country, destination currency and remittance
 * option, all strings set through write-only setters.
 */
package com.mideto.remittance.network.model;

public class Req_MtoServiceCenterList {
    private String toCountryCode;
    private String toCurrencyCode;
    private String remittanceOption;

    public void setToCountryCode(String toCountryCode) {
        this.toCountryCode = toCountryCode;
    }

    public void setToCurrencyCode(String toCurrencyCode) {
        this.toCurrencyCode = toCurrencyCode;
    }

    public void setRemittanceOption(String remittanceOption) {
        this.remittanceOption = remittanceOption;
    }
}
