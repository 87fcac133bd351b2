/*
 * Wraps the list of Address results of an address search, exposed read-only.
 */
package com.mideto.remittance.network.model;

import java.util.ArrayList;

public class Res_address_search {
    private ArrayList<Address> addressList;

    public ArrayList<Address> getAddressList() {
        return addressList;
    }
}
