/*
 * Filled by Gson as the args of a RegisterRequest; attestationType is boxed, so a missing value
 * stays null, and RegisterCmdTlvBuilder.build() rejects a null attestation type.
 */
package com.ellazo.android.fido.asm.api.obj;

/**
 * Arguments of an ASM Register request.
 */
public class RegisterIn {
	private String appID;
	private String username;
	private String finalChallenge;
	private Short attestationType;

	public String getAppID() {
		return appID;
	}

	public String getUsername() {
		return username;
	}

	public String getFinalChallenge() {
		return finalChallenge;
	}

	public Short getAttestationType() {
		return attestationType;
	}
}
