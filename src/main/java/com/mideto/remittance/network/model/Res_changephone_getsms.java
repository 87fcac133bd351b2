/*
 * Reply model carrying only the sms_seq value, exposed through one getter.
 */
package com.mideto.remittance.network.model;

public class Res_changephone_getsms {
    private String sms_seq;

    public String getSms_seq() {
        return sms_seq;
    }
}
