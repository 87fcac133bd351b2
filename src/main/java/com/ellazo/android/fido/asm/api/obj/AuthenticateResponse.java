package com.ellazo.android.fido.asm.api.obj;

import com.ellazo.android.fido.asm.api.Extension;
import com.google.gson.Gson;

/**
 * ASM reply to an Authenticate request. responseData is set only for status 0.
 */
public class AuthenticateResponse {
	private short statusCode;
	private AuthenticateOut responseData;
	private Extension[] exts;

	public void setStatusCode(short statusCode) {
		this.statusCode = statusCode;
	}

	public void setResponseData(AuthenticateOut responseData) {
		this.responseData = responseData;
	}

	public void setExts(Extension[] exts) {
		this.exts = exts;
	}

	public String toJSON() {
		return new Gson().toJson(this);
	}
}
