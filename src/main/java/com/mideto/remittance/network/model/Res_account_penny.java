/*
 * Carries only a status string, exposed read-only through its getter.
 */
package com.mideto.remittance.network.model;

public class Res_account_penny {
    private String status;

    public String getStatus() {
        return status;
    }
}
