/*
 * Holds a generated QR code and barcode with their request and expiration times, all kept as
 * unparsed strings with no setters.
 */
package com.mideto.remittance.network.model;

public class Res_dynamic_cpm_generate_qr_request {
    private String qrCode;
    private String barcode;
    private String requestDatetime;
    private String expirationDatetime;

    public String getQrCode() {
        return qrCode;
    }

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
