package com.ellazo.android.fido.asm.db;

/**
 * An authenticator the ASM serves: its index, AAID, assertion scheme and UAF user verification
 * flag (2 fingerprint).
 */
public class AuthenticatorRecord {
	private short index;
	private String aaid;
	private String assertionScheme;
	private int userVerification;

	public AuthenticatorRecord(short index, String aaid, String assertionScheme, int userVerification) {
		this.index = index;
		this.aaid = aaid;
		this.assertionScheme = assertionScheme;
		this.userVerification = userVerification;
	}

	public short getIndex() {
		return index;
	}

	public String getAaid() {
		return aaid;
	}

	public String getAssertionScheme() {
		return assertionScheme;
	}

	public int getUserVerification() {
		return userVerification;
	}
}
