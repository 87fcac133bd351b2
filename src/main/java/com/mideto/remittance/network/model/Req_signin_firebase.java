package com.mideto.remittance.network.model;

import com.mideto.remittance.base.BaseUserDevice;

/**
 * Collects sign-in data for an sns value with its firebase token, text coordinates and a device
 * object. Each setter overwrites one field and no field is read back in this class.
 */
public class Req_signin_firebase {
    private String sns;
    private String firebase_token;
    private String latitude;
    private String longitude;
    private BaseUserDevice mBaseUserDevice;

    public void setSns(String sns) {
        this.sns = sns;
    }

    public void setFirebase_token(String firebase_token) {
        this.firebase_token = firebase_token;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Keeps the caller's reference rather than a copy, so later changes to that device object show
     * up here.
     */
    public void setmBaseUserDevice(BaseUserDevice mBaseUserDevice) {
        this.mBaseUserDevice = mBaseUserDevice;
    }
}
