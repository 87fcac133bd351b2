/*
 * Four strings, read-only here, which arrive by deserialization; being Serializable, the object
 * can go into a Bundle or an Intent extra.
 */
package com.mideto.remittance.network.model;

import java.io.Serializable;

public class Address implements Serializable {
    private String userSelectedType;
    private String roadAddress;
    private String jibunAddress;
    private String roadAddressEnglish;

    public String getUserSelectedType() {
        return userSelectedType;
    }

    public String getRoadAddress() {
        return roadAddress;
    }

    public String getJibunAddress() {
        return jibunAddress;
    }

    public String getRoadAddressEnglish() {
        return roadAddressEnglish;
    }
}
