/*
 * Carries a barcode string with request and expiration date-time strings; the class never compares
 * the two times.
 */
package com.mideto.remittance.network.model;

public class Res_wallet_cvs {
    private String barcode;
    private String requestDatetime;
    private String expirationDatetime;

    public String getBarcode() {
        return barcode;
    }

    public String getRequestDatetime() {
        return requestDatetime;
    }

    public String getExpirationDatetime() {
        return expirationDatetime;
    }
}
