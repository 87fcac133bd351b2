/*
 * Holds one passport expiry date, fixed at construction because there is no setter.
 */
package com.mideto.remittance.network.model;

public class Req_passport_expired {
    private String passportExpireDate;

    public Req_passport_expired(String passportExpireDate) {
        this.passportExpireDate = passportExpireDate;
    }
}
