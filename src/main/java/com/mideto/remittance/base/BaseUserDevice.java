/*
 * A Serializable holder of seven device strings, each null until set; nothing derives them here.
 * network.model.Device has the same seven values under camelCase names such as appId and fcmToken,
 * but offers setters only.
 */
package com.mideto.remittance.base;

import java.io.Serializable;

/**
 * This device as the server registers it (BaseApplication.mBaseUserDevice).
 */
public class BaseUserDevice implements Serializable {
	private String app_id;
	private String app_version;
	private String fcm_token;
	private String model_name;
	private String os_name;
	private String os_version;
	private String uuid;

	public String getApp_id() { return app_id; }
	public void setApp_id(String app_id) { this.app_id = app_id; }
	public String getApp_version() { return app_version; }
	public void setApp_version(String app_version) { this.app_version = app_version; }
	/**
	 * Stays null until set, like every field here, so readers must allow for a device without a
	 * token.
	 */
	public String getFcm_token() { return fcm_token; }
	public void setFcm_token(String fcm_token) { this.fcm_token = fcm_token; }
	public String getModel_name() { return model_name; }
	public void setModel_name(String model_name) { this.model_name = model_name; }
	public String getOs_name() { return os_name; }
	public void setOs_name(String os_name) { this.os_name = os_name; }
	public String getOs_version() { return os_version; }
	public void setOs_version(String os_version) { this.os_version = os_version; }
	public String getUuid() { return uuid; }
	public void setUuid(String uuid) { this.uuid = uuid; }
}
