package com.mideto.remittance.network.model;

/**
 * Wraps a single password string.
 */
public class Req_resetremipw_updatepw {
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
