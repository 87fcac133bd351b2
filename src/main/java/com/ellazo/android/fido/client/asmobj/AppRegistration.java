/*
 * Pairs an app ID with the key IDs registered under it, and converts the pair to and from JSON
 * with a default Gson created fresh on each call.
 */
package com.ellazo.android.fido.client.asmobj;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AppRegistration {
	private String   appID;
	private String[] keyIDs;
	
	public void fromJSON(String json) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();		
		// Gson sets fields by their names, so the JSON keys must be appID and keyIDs; a missing
		// key leaves that field null after the copy.
		AppRegistration appReg = gson.fromJson(json, AppRegistration.class);
		
		this.appID = appReg.getAppID();
		this.keyIDs = appReg.getKeyIDs();
	}

	/**
	 * @return the appID
	 */
	public String getAppID() {
		return appID;
	}

	/**
	 * @return the keyIDs
	 */
	public String[] getKeyIDs() {
		return keyIDs;
	}

	/**
	 * @param appID the appID to set
	 */
	public void setAppID(String appID) {
		this.appID = appID;
	}

	/**
	 * @param keyIDs the keyIDs to set
	 */
	public void setKeyIDs(String[] keyIDs) {
		this.keyIDs = keyIDs;
	}
	
	public String toJSON() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();		
		return gson.toJson(this);
	}
}
