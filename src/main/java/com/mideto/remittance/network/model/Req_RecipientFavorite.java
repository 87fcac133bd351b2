package com.mideto.remittance.network.model;

public class Req_RecipientFavorite {
    private String memberSeq;
    private String favoriteSeq;
    // Wrapper types stay null until set, so the key is left out of the request.
    private Integer version;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setFavoriteSeq(String favoriteSeq) {
        this.favoriteSeq = favoriteSeq;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
