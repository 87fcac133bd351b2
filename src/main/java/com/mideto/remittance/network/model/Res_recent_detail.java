/*
 * Describes one earlier remittance target by option, country, currency, provider and
 * service-center codes, plus a list of RecipientSection entries. It is Serializable, and Java
 * serialization of an instance also writes every element of that list.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_recent_detail implements Serializable {
    private String remittanceOptionCode;
    private String toCountryCode;
    private String toCurrencyCode;
    private String mtoProviderCode;
    private String mtoSvcCenterCode;
    /**
     * Its element type is declared elsewhere in the package; the getter hands back this same list,
     * not a copy.
     */
    private ArrayList<RecipientSection> sectionList;

    public String getRemittanceOptionCode() {
        return remittanceOptionCode;
    }

    public String getToCountryCode() {
        return toCountryCode;
    }

    public String getToCurrencyCode() {
        return toCurrencyCode;
    }

    public String getMtoProviderCode() {
        return mtoProviderCode;
    }

    public String getMtoSvcCenterCode() {
        return mtoSvcCenterCode;
    }

    public ArrayList<RecipientSection> getSectionList() {
        return sectionList;
    }
}
