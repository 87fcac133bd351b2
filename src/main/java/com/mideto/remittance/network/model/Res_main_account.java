/*
 * Wraps a single BankAccount reference, which is null until filled.
 */
package com.mideto.remittance.network.model;

public class Res_main_account {
    private BankAccount account;

    public BankAccount getAccount() {
        return account;
    }
}
