/*
 * Holds a top-up estimate: its sequence, the source amount and the exchange rate, all as strings.
 */
package com.mideto.remittance.network.model;

public class Res_ding_estimate {
    private String topupEstimateSeq;
    private String fromAmount;
    private String exchangeRate;

    public String getTopupEstimateSeq() {
        return topupEstimateSeq;
    }

    public String getFromAmount() {
        return fromAmount;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }
}
