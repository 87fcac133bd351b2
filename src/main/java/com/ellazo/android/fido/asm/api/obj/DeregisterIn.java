package com.ellazo.android.fido.asm.api.obj;

/**
 * Arguments of an ASM Deregister request: the key of one app to remove.
 */
public class DeregisterIn {
	private String appID;
	private String keyID;

	public String getAppID() {
		return appID;
	}

	public String getKeyID() {
		return keyID;
	}
}
