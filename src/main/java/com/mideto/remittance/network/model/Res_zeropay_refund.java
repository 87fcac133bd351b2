/*
 * Holds a refund's barcode and QR code texts with request and expiry times, all as unparsed
 * strings. Unlike the other models, it is not Serializable.
 */
package com.mideto.remittance.network.model;

public class Res_zeropay_refund {
    private String barcode;
    private String qrCode;
    private String requestDatetime;
    private String expirationDatetime;

    public String getBarcode() {
        return barcode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getRequestDatetime() {
        return requestDatetime;
    }

    public String getExpirationDatetime() {
        return expirationDatetime;
    }
}
