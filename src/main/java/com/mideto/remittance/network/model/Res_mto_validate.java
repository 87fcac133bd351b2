/*
 * Carries a list of RecipientField entries, returned as the same list object.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_mto_validate {
    private ArrayList<RecipientField> recipientFieldList;

    public ArrayList<RecipientField> getRecipientFieldList() {
        return recipientFieldList;
    }
}
