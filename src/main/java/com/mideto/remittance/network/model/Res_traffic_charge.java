/*
 * Carries a traffic card charge result as strings: a member sequence, an amount, a card number and
 * a card transaction sequence, read-only and Serializable.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class Res_traffic_charge implements Serializable {
    private String memberSeq;
    /**
     * The amount stays a string, so parse it before doing arithmetic.
     */
    private String amount;
    private String trafficCardNumber;
    private String trafficCardTransactionSeq;

    public String getMemberSeq() {
        return memberSeq;
    }

    public String getAmount() {
        return amount;
    }

    public String getTrafficCardNumber() {
        return trafficCardNumber;
    }

    public String getTrafficCardTransactionSeq() {
        return trafficCardTransactionSeq;
    }
}
