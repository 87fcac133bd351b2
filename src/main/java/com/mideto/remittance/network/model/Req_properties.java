package com.mideto.remittance.network.model;

public class Req_properties {
    /**
     * Property keys joined with '|', for example "min_wallet_charge_amt|max_wallet_charge_amt".
     */
    private String keys;

    public Req_properties(String keys) {
        this.keys = keys;
    }
}
