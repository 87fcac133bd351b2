/*
 * Holds a callable URL and a landing type, both plain strings with getters only.
 */
package com.mideto.remittance.network.model;

public class Res_api_url {
    private String callableUrl;
    private String landingType;

    public String getCallableUrl() {
        return callableUrl;
    }

    public String getLandingType() {
        return landingType;
    }
}
