/*
 * Pairs a cmid value with a certNum value; both are write-only strings.
 */
package com.mideto.remittance.network.model;

public class Req_confrim_validation {
    private String cmid;
    private String certNum;

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public void setCertNum(String certNum) {
        this.certNum = certNum;
    }
}
