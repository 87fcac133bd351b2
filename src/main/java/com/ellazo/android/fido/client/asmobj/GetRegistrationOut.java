/*
 * Wraps an array of AppRegistration entries and converts it to and from JSON with a fresh default
 * Gson on each call.
 */
package com.ellazo.android.fido.client.asmobj;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GetRegistrationOut {
	private AppRegistration[] appRegs;
	
	public void fromJSON(String json) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();		
		// Gson fills the nested AppRegistration objects itself by reflection and does not call
		// their fromJSON, so the keys appRegs, appID and keyIDs must match the field names.
		GetRegistrationOut getReOut = gson.fromJson(json, GetRegistrationOut.class);
		this.appRegs = getReOut.getAppRegs();
	}

	public GetRegistrationOut(){}
	/**
	 * @return the appRegs
	 */
	public AppRegistration[] getAppRegs() {
		return appRegs;
	}

	/**
	 * @param appRegs the appRegs to set
	 */
	public void setAppRegs(AppRegistration[] appRegs) {
		this.appRegs = appRegs;
	}

	public String toJSON() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.toJson(this);
	}

}
