/*
 * Wraps a single list of recipient fields with a getter and a setter; the list reference is stored
 * as passed, and the getter returns null until it is set.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Req_FieldList {
    private ArrayList<RecipientField> recipientFieldList;

    public ArrayList<RecipientField> getRecipientFieldList() {
        return recipientFieldList;
    }

    public void setRecipientFieldList(ArrayList<RecipientField> recipientFieldList) {
        this.recipientFieldList = recipientFieldList;
    }
}
