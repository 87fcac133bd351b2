package com.ellazo.android.fido.asm.api.obj;

/**
 * The key ids one app has registered on the authenticator.
 */
public class AppRegistration {
	private String appID;
	private String[] keyIDs;

	public AppRegistration(String appID, String[] keyIDs) {
		this.appID = appID;
		this.keyIDs = keyIDs;
	}
}
