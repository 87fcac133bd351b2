package com.ellazo.android.fido.asm.api.obj;

/**
 * Arguments of an ASM Authenticate request. keyIDs, when present, limit the keys that may sign.
 */
public class AuthenticateIn {
	private String appID;
	private String[] keyIDs;
	private String finalChallenge;
	private Transaction[] transaction;

	public String getAppID() {
		return appID;
	}

	public String[] getKeyIDs() {
		return keyIDs;
	}

	public String getFinalChallenge() {
		return finalChallenge;
	}

	public Transaction[] getTransaction() {
		return transaction;
	}
}
