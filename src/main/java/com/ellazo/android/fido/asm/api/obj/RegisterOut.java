package com.ellazo.android.fido.asm.api.obj;

/**
 * Result data of an ASM Register request: the authenticator's assertion, Base64URL.
 */
public class RegisterOut {
	private String assertionScheme;
	private String assertion;

	public void setAssertionScheme(String assertionScheme) {
		this.assertionScheme = assertionScheme;
	}

	public void setAssertion(String assertion) {
		this.assertion = assertion;
	}
}
