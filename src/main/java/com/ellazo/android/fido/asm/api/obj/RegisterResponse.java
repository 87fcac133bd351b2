package com.ellazo.android.fido.asm.api.obj;

import com.ellazo.android.fido.asm.api.Extension;
import com.google.gson.Gson;

/**
 * ASM reply to a Register request. responseData is set only for status 0.
 */
public class RegisterResponse {
	private short statusCode;
	private RegisterOut responseData;
	private Extension[] exts;

	public void setStatusCode(short statusCode) {
		this.statusCode = statusCode;
	}

	public void setResponseData(RegisterOut responseData) {
		this.responseData = responseData;
	}

	public void setExts(Extension[] exts) {
		this.exts = exts;
	}

	public String toJSON() {
		return new Gson().toJson(this);
	}
}
