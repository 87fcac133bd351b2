/*
 * A payment record, Serializable and read-only except for the amount. It keeps dateTime as well as
 * separate date and time, and nothing here keeps the three in step.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class PayHistory implements Serializable {
    private String appTxnPaySeq;
    private String dateTime;
    private String date;
    private String time;
    private String merchantName;
    private String paymentMerchantCode;
    private String status;
    private String currency;
    /**
     * A whole-number int with no scaling applied here. setAmount is the only setter in the class,
     * so callers may overwrite it after loading.
     */
    private int amount;
    private boolean refundable;

    public String getAppTxnPaySeq() {
        return appTxnPaySeq;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getPaymentMerchantCode() {
        return paymentMerchantCode;
    }

    public String getStatus() {
        return status;
    }

    public String getCurrency() {
        return currency;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isRefundable() {
        return refundable;
    }
}
