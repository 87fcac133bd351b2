/*
 * Wraps the list of WithdrawalHistory entries behind a single getter.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_atm_history {
    private ArrayList<WithdrawalHistory> withdrawalHistories;

    public ArrayList<WithdrawalHistory> getWithdrawalHistories() {
        return withdrawalHistories;
    }
}
