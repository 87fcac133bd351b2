/*
 * Holds an SMS sequence and an auth number together with the current and next phone numbers that
 * Req_changephone_getsms also carries; all four are write-only strings.
 */
package com.mideto.remittance.network.model;

public class Req_changephone_setnum {
    private String sms_seq;
    private String current_phone_number;
    private String next_phone_number;
    private String auth_number;

    public void setSms_seq(String sms_seq) {
        this.sms_seq = sms_seq;
    }

    public void setCurrent_phone_number(String current_phone_number) {
        this.current_phone_number = current_phone_number;
    }

    public void setNext_phone_number(String next_phone_number) {
        this.next_phone_number = next_phone_number;
    }

    public void setAuth_number(String auth_number) {
        this.auth_number = auth_number;
    }
}
