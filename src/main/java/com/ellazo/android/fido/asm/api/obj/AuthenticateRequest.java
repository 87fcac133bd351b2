/*
 * Gson fills the private fields by name from the caller's JSON; authenticatorIndex is a boxed
 * Short, so an index missing from the JSON stays null.
 */
package com.ellazo.android.fido.asm.api.obj;

import com.google.gson.Gson;

/**
 * ASM Authenticate request as the caller sent it.
 */
public class AuthenticateRequest {
	private String requestType;
	private Short authenticatorIndex;
	private AuthenticateIn args;

	public static AuthenticateRequest fromJSON(String json) {
		return new Gson().fromJson(json, AuthenticateRequest.class);
	}

	public Short getAuthenticatorIndex() {
		return authenticatorIndex;
	}

	public AuthenticateIn getArgs() {
		return args;
	}
}
