package com.ellazo.android.fido.asm.api.obj;

/**
 * One authenticator in a GetInfo reply. userVerification is a UAF USER_VERIFY_* flag.
 */
public class AuthenticatorInfo {
	private short authenticatorIndex;
	private String aaid;
	private String assertionScheme;
	private int userVerification;

	public AuthenticatorInfo(short authenticatorIndex, String aaid, String assertionScheme, int userVerification) {
		this.authenticatorIndex = authenticatorIndex;
		this.aaid = aaid;
		this.assertionScheme = assertionScheme;
		this.userVerification = userVerification;
	}
}
