/*
 * Seven device strings with setters but no getters, so only reflection reads them back, as a JSON
 * converter like Gson does. Unlike BaseUserDevice, whose fields it mirrors, it is not
 * Serializable.
 */
package com.mideto.remittance.network.model;

public class Device {
    private String appId;
    private String appVersion;
    private String fcmToken;
    private String modelName;
    private String osName;
    private String osVersion;
    private String uuid;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
