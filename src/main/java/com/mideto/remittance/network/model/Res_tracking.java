/*
 * Carries one partnerCode string, null until something outside the class assigns it.
 */
package com.mideto.remittance.network.model;

public class Res_tracking {
    private String partnerCode;

    public String getPartnerCode() {
        return partnerCode;
    }
}
