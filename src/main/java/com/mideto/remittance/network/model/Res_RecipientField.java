/*
 * Holds the recipient input sections returned with a result code and a transaction secret key,
 * reusing the RecipientSection type that Res_RecipientFavorite also lists.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_RecipientField implements Serializable {
    private String resultCode;
    private String transactionSecretKey;
    private ArrayList<RecipientSection> sectionList;

    public String getResultCode() {
        return resultCode;
    }

    public String getTransactionSecretKey() {
        return transactionSecretKey;
    }

    public ArrayList<RecipientSection> getSectionList() {
        return sectionList;
    }
}
