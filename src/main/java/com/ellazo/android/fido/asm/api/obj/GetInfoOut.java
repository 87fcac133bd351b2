package com.ellazo.android.fido.asm.api.obj;

/**
 * Result data of a GetInfo request.
 */
public class GetInfoOut {
	private AuthenticatorInfo[] Authenticators;

	public void setAuthenticators(AuthenticatorInfo[] authenticators) {
		Authenticators = authenticators;
	}
}
