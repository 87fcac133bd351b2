/*
 * Wraps one PayHistory, which is null until something fills the field.
 */
package com.mideto.remittance.network.model;

public class Res_payment_detail_history {
    private PayHistory payHistory;

    public PayHistory getPayHistory() {
        return payHistory;
    }
}
