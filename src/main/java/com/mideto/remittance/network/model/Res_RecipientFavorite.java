/*
 * Holds one saved favorite recipient as read-only values: a sequence identifier, the destination
 * country and currency, the remittance option, a service-center name and the recipient sections,
 * built from the same RecipientSection type that Res_RecipientField uses.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_RecipientFavorite implements Serializable {
    private String resultCode;
    /**
     * A primitive boolean, so it reads false whenever nothing has set it.
     */
    private boolean success;
    private String favoriteSeq;
    private String toCountryName;
    private String toCurrencyCode;
    private String remittanceOption;
    private String mtoSvcCenterName;
    private ArrayList<RecipientSection> sectionList;

    public String getResultCode() {
        return resultCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFavoriteSeq() {
        return favoriteSeq;
    }

    public String getToCountryName() {
        return toCountryName;
    }

    public String getToCurrencyCode() {
        return toCurrencyCode;
    }

    public String getRemittanceOption() {
        return remittanceOption;
    }

    public String getMtoSvcCenterName() {
        return mtoSvcCenterName;
    }

    public ArrayList<RecipientSection> getSectionList() {
        return sectionList;
    }
}
