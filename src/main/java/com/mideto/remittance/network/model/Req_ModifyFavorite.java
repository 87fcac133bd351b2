/*
 * Names a member and one saved favorite and carries the recipient fields for that favorite. The
 * list reference is kept as given, so changing the caller's list later changes what this request
 * holds.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Req_ModifyFavorite {
    private String memberSeq;
    private String favoriteSeq;
    private ArrayList<RecipientField> recipientFieldList;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setFavoriteSeq(String favoriteSeq) {
        this.favoriteSeq = favoriteSeq;
    }

    public void setRecipientFieldList(ArrayList<RecipientField> recipientFieldList) {
        this.recipientFieldList = recipientFieldList;
    }
}
