package com.ellazo.android.fido.asm.api.obj;

import com.google.gson.Gson;

/**
 * ASM reply to a GetInfo request. responseData is set only for status 0.
 */
public class GetInfoResponse {
	private short statusCode;
	private GetInfoOut responseData;

	public void setStatusCode(short statusCode) {
		this.statusCode = statusCode;
	}

	public void setResponseData(GetInfoOut responseData) {
		this.responseData = responseData;
	}

	public String toJSON() {
		return new Gson().toJson(this);
	}
}
