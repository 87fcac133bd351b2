package com.mideto.remittance.network.model;

/**
 * Identifies one recent entry by member, sequence and version, all fixed by the constructor since
 * no setters exist.
 */
public class Req_recent_detail {
    private String memberSeq;
    private int recentSeq;
    private int version;

    public Req_recent_detail(String memberSeq, int recentSeq, int version) {
        this.memberSeq = memberSeq;
        this.recentSeq = recentSeq;
        this.version = version;
    }
}
