/*
 * Wraps an array of AuthenticatorInfo and converts it to and from JSON with a new default Gson on
 * each call.
 */
package com.ellazo.android.fido.client.asmobj;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;

public class GetInfoOut {
	/**
	 * Gson takes the JSON key from the field name, so the key is the capitalized "Authenticators";
	 * a lowercase key would leave this null.
	 */
	private AuthenticatorInfo[] Authenticators;

	public void fromJSON(String json) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();		
		GetInfoOut getInfoOut = gson.fromJson(json, GetInfoOut.class);
		this.Authenticators = getInfoOut.getAuthenticators();
	}
	
	public AuthenticatorInfo[] getAuthenticators() {
		return Authenticators;
	}

	public void setAuthenticators(AuthenticatorInfo[] authenticators) {
		Authenticators = authenticators;
	}

	public String toJSON() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.toJson(this);
	}
}
