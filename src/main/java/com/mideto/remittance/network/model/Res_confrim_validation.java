/*
 * Returns a member sequence number as an int, 0 when unset.
 */
package com.mideto.remittance.network.model;

public class Res_confrim_validation {
    private int memberSeq;

    public int getMemberSeq() {
        return memberSeq;
    }
}
