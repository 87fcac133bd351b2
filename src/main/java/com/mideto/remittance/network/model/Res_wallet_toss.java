/*
 * Carries a wallet transfer result as four text fields: the result code and message, plus the
 * amount and currency on the receiving side. Each field has a plain getter and setter, and the
 * class is Serializable for Java serialization.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class Res_wallet_toss implements Serializable {
    private String resultCode;
    private String resultMessage;
    /**
     * Stored as given: setToAmount neither parses nor checks the text.
     */
    private String toAmount;
    private String toCurrency;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String getToAmount() {
        return toAmount;
    }

    public void setToAmount(String toAmount) {
        this.toAmount = toAmount;
    }

    public String getToCurrency() {
        return toCurrency;
    }

    public void setToCurrency(String toCurrency) {
        this.toCurrency = toCurrency;
    }
}
