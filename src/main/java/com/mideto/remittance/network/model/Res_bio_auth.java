/*
 * Reports through one boolean whether bio authentication can be used; it reads false when unset.
 */
package com.mideto.remittance.network.model;

public class Res_bio_auth {
    private boolean canUseBioAuth;

    public boolean isCanUseBioAuth() {
        return canUseBioAuth;
    }
}
