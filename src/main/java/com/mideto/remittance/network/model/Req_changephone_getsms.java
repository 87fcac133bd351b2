/*
 * Holds the current and next phone numbers as write-only strings; Req_changephone_setnum repeats
 * both together with an SMS sequence and an auth number.
 */
package com.mideto.remittance.network.model;

public class Req_changephone_getsms {
    private String current_phone_number;
    private String next_phone_number;

    public void setCurrent_phone_number(String current_phone_number) {
        this.current_phone_number = current_phone_number;
    }

    public void setNext_phone_number(String next_phone_number) {
        this.next_phone_number = next_phone_number;
    }
}
