/*
 * Gson fills these fields by name from the caller's JSON, and a missing authenticatorIndex, args
 * or exts stays null. Each Extension carries its data as Base64URL text, which
 * TlvParser.encodeExtensions decodes to bytes.
 */
package com.ellazo.android.fido.asm.api.obj;

import com.ellazo.android.fido.asm.api.Extension;
import com.google.gson.Gson;

/**
 * ASM Register request as the caller sent it.
 */
public class RegisterRequest {
	private String requestType;
	private Short authenticatorIndex;
	private RegisterIn args;
	private Extension[] exts;

	public static RegisterRequest fromJSON(String json) {
		return new Gson().fromJson(json, RegisterRequest.class);
	}

	public Short getAuthenticatorIndex() {
		return authenticatorIndex;
	}

	public RegisterIn getArgs() {
		return args;
	}

	public Extension[] getExts() {
		return exts;
	}
}
