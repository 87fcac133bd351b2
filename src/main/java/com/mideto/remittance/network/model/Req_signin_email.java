package com.mideto.remittance.network.model;

import com.mideto.remittance.base.BaseUserDevice;

/**
 * Collects email sign-in data: email, latitude, longitude and a device object. Coordinates are
 * text, so no range check applies.
 */
public class Req_signin_email {
    private String email;
    private String latitude;
    private String longitude;
    private BaseUserDevice mBaseUserDevice;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Stores the caller's BaseUserDevice reference itself, so later changes to that object show up
     * here.
     */
    public void setmBaseUserDevice(BaseUserDevice mBaseUserDevice) {
        this.mBaseUserDevice = mBaseUserDevice;
    }
}
