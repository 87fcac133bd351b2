/*
 * Carries a wallet snapshot: an integer balance, currency, card number, holder name, kfbCode and
 * walletPartnerCode, read-only and Serializable.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class Res_wallet_balance implements Serializable {
    /**
     * An int, so it holds whole numbers only and defaults to 0.
     */
    private int balance;
    private String currency;
    private String cardNumber;
    private String holderName;
    private String kfbCode;
    private String walletPartnerCode;

    public int getBalance() {
        return balance;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getKfbCode() {
        return kfbCode;
    }

    public String getWalletPartnerCode() {
        return walletPartnerCode;
    }
}
