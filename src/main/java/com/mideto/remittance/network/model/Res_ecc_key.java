/*
 * Wraps one public key string, with only a getter for it.
 */
package com.mideto.remittance.network.model;

public class Res_ecc_key {
    private String public_key;

    public String getPublic_key() {
        return public_key;
    }
}
