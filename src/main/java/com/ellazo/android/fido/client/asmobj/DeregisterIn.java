package com.ellazo.android.fido.client.asmobj;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Names one key of one app for the ASM to remove.
 */
public class DeregisterIn {
	private String appID;
	private String keyID;
	
	/**
	 * Both fields are replaced. Keys missing from the JSON become null.
	 */
	public void fromJSON(String json) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();		

		DeregisterIn reIn = gson.fromJson(json, DeregisterIn.class);
		
		this.appID = reIn.getAppID();
		this.keyID = reIn.getKeyID();
	}

	/**
	 * @return the appID
	 */
	public String getAppID() {
		return appID;
	}

	/**
	 * @return the keyID
	 */
	public String getKeyID() {
		return keyID;
	}

	/**
	 * @param appID the appID to set
	 */
	public void setAppID(String appID) {
		this.appID = appID;
	}

	/**
	 * @param keyID the keyID to set
	 */
	public void setKeyID(String keyID) {
		this.keyID = keyID;
	}

	public String toJSON() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.toJson(this);
	}
}
