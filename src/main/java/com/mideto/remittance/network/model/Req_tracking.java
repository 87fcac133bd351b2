package com.mideto.remittance.network.model;

/**
 * Groups a member sequence, a uuid, a hash and a phone number. The hash is stored as given;
 * nothing here computes or checks it.
 */
public class Req_tracking {
    private String memberSeq;
    private String uuid;
    private String hash;
    private String phoneNumber;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
