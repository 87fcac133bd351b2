/*
 * Holds a list of PayHistory entries, returned as the same list object.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_payment_history {
    private ArrayList<PayHistory> payHistories;

    public ArrayList<PayHistory> getPayHistories() {
        return payHistories;
    }
}
