/*
 * Gson fills these fields by name from the caller's JSON; a missing authenticatorIndex or args
 * stays null, and args holds the app id and key id to remove.
 */
package com.ellazo.android.fido.asm.api.obj;

import com.google.gson.Gson;

/**
 * ASM Deregister request as the caller sent it.
 */
public class DeregisterRequest {
	private String requestType;
	private Short authenticatorIndex;
	private DeregisterIn args;

	public static DeregisterRequest fromJSON(String json) {
		return new Gson().fromJson(json, DeregisterRequest.class);
	}

	public Short getAuthenticatorIndex() {
		return authenticatorIndex;
	}

	public DeregisterIn getArgs() {
		return args;
	}
}
