/*
 * Holds a Serializable list of providers, each a code with its name.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_ding_provider implements Serializable {
    private ArrayList<Provider> items;

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public ArrayList<Provider> getItems() {
        return items;
    }

    public static class Provider implements Serializable {
        private String providerCode;
        private String providerName;

        public String getProviderCode() {
            return providerCode;
        }

        public String getProviderName() {
            return providerName;
        }
    }
}
