package com.mideto.remittance.network.model;

/**
 * Gathers the identifiers needed to cancel a payment: member, app transaction, merchant code,
 * cancel type and two merchant transaction ids. Each setter overwrites one field and none of them
 * validates its input.
 */
public class Req_pay_cancel {
    private String memberSeq;
    private String appTxnPaySeq;
    private String paymentMerchantCode;
    private String cancelType;
    private String paymentMerchantTransactionId;
    private String paymentMerchantTransactionId2;
    /**
     * Primitive int, so an amount that is never set reads as 0 instead of null, unlike the String
     * fields around it.
     */
    private int amount;

    public void setMemberSeq(String memberSeq) {
        this.memberSeq = memberSeq;
    }

    public void setAppTxnPaySeq(String appTxnPaySeq) {
        this.appTxnPaySeq = appTxnPaySeq;
    }

    public void setPaymentMerchantCode(String paymentMerchantCode) {
        this.paymentMerchantCode = paymentMerchantCode;
    }

    public void setCancelType(String cancelType) {
        this.cancelType = cancelType;
    }

    public void setPaymentMerchantTransactionId(String paymentMerchantTransactionId) {
        this.paymentMerchantTransactionId = paymentMerchantTransactionId;
    }

    /**
     * Kept apart from the first merchant transaction id, so the two can differ or one can stay
     * null.
     */
    public void setPaymentMerchantTransactionId2(String paymentMerchantTransactionId2) {
        this.paymentMerchantTransactionId2 = paymentMerchantTransactionId2;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
