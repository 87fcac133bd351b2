/*
 * Reports what a remittance costs: the deposit amount, the amount received, the transfer fee, the
 * exchange rate and its reverse, the source currency, two pairs of lower and upper amount limits
 * and a required-time code. Callers can only read these values, since the class has nothing but
 * getters.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class Res_RemittanceCost implements Serializable {
    /**
     * Amounts are Java ints, so each is capped at 2,147,483,647 and reads 0 when unset, while the
     * two exchange rates stay as strings.
     */
    private int depositAmount;
    private int toAmount;
    private int transferFee;
    private String exchangeRate;
    private String reverseExchangeRate;
    private String fromCurrencyCode;
    private int minAmountLimit;
    private int maxAmountLimit;
    private int termMinAmount;
    private int termMaxAmount;
    private String requiredTimeCode;

    public int getDepositAmount() {
        return depositAmount;
    }

    public int getToAmount() {
        return toAmount;
    }

    public int getTransferFee() {
        return transferFee;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public String getReverseExchangeRate() {
        return reverseExchangeRate;
    }

    public String getFromCurrencyCode() {
        return fromCurrencyCode;
    }

    public int getMinAmountLimit() {
        return minAmountLimit;
    }

    public int getMaxAmountLimit() {
        return maxAmountLimit;
    }

    public int getTermMinAmount() {
        return termMinAmount;
    }

    public int getTermMaxAmount() {
        return termMaxAmount;
    }

    public String getRequiredTimeCode() {
        return requiredTimeCode;
    }
}
