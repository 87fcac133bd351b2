/*
 * Extends the remittance-cost request with a reward event code and a list of recipient fields, so
 * an estimate reuses every cost field, getter and setter of the parent.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Req_EstimateRemittance extends Req_RemittanceCost {
    private String rewardEventCode;
    private ArrayList<RecipientField> recipientFieldList;

    public void setRewardEventCode(String rewardEventCode) {
        this.rewardEventCode = rewardEventCode;
    }

    public void setRecipientFieldList(ArrayList<RecipientField> recipientFieldList) {
        this.recipientFieldList = recipientFieldList;
    }
}
