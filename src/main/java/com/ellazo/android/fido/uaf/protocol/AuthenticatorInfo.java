package com.ellazo.android.fido.uaf.protocol;

/**
 * One authenticator as the ASM reports it. userVerification is a UAF USER_VERIFY_* flag, for
 * example 2 fingerprint.
 */
public class AuthenticatorInfo {
	private Short authenticatorIndex;
	private String aaid;
	private Integer userVerification;

	public AuthenticatorInfo(Short authenticatorIndex, String aaid, Integer userVerification) {
		this.authenticatorIndex = authenticatorIndex;
		this.aaid = aaid;
		this.userVerification = userVerification;
	}

	public Short getAuthenticatorIndex() {
		return authenticatorIndex;
	}

	public String getAAID() {
		return aaid;
	}

	public Integer getUserVerification() {
		return userVerification;
	}
}
