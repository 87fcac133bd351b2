/*
 * Asks for one page of a member's recipient favorites.
 */
package com.mideto.remittance.network.model;

public class Req_RecipientFavoriteList {
    private String memberSeq;
    private String listCount;
    /**
     * The page is an int and starts at 0 when not set, while listCount stays a string.
     */
    private int page;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setListCount(String listCount) {
        this.listCount = listCount;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
