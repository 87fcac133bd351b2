/*
 * Carries availableAmt and balanceAmt as strings, with getters only.
 */
package com.mideto.remittance.network.model;

public class Res_transaction_balance {
    private String availableAmt;
    private String balanceAmt;

    public String getAvailableAmt() {
        return availableAmt;
    }

    public String getBalanceAmt() {
        return balanceAmt;
    }
}
