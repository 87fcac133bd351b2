/*
 * Pairs a key string with a seq string, read through two getters.
 */
package com.mideto.remittance.network.model;

public class Res_login_ecc_key {
    private String seq;
    private String key;

    public String getSeq() {
        return seq;
    }

    public String getKey() {
        return key;
    }
}
