package com.mideto.remittance.network.model;

/**
 * Saves a favorite amount together with its currency and card number, all as text.
 */
public class Req_wallet_add_favorite_amount {
    private String amount;
    private String currency;
    private String cardNumber;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
