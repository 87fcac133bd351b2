/*
 * Wraps one WithdrawalHistory entry, the single-item counterpart of Res_atm_history.
 */
package com.mideto.remittance.network.model;

public class Res_atm_history_detail {
    private WithdrawalHistory withdrawalHistory;

    public WithdrawalHistory getWithdrawalHistory() {
        return withdrawalHistory;
    }
}
