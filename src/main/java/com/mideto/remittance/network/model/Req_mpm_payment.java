/*
 * Holds a QR payment: the member sequence, the QR code text, the amount, a store id and name, and
 * the deduction flag.
 */
package com.mideto.remittance.network.model;

public class Req_mpm_payment {
    private String memberSeq;
    private String qrCode;
    /**
     * The transaction amount is a String, so this class does not check that it is numeric or
     * positive.
     */
    private String trxAmount;
    private String memberStoreId;
    private String name;
    // Wrapper types stay null until set, so the key is left out of the request.
    private Boolean deductsFromMainAccountIfNeeded;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setTrxAmount(String trxAmount) {
        this.trxAmount = trxAmount;
    }

    public void setMemberStoreId(String memberStoreId) {
        this.memberStoreId = memberStoreId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Autoboxes the primitive, so the field stays null only when this setter is never called.
     */
    public void setDeductsFromMainAccountIfNeeded(boolean deductsFromMainAccountIfNeeded) {
        this.deductsFromMainAccountIfNeeded = deductsFromMainAccountIfNeeded;
    }
}
