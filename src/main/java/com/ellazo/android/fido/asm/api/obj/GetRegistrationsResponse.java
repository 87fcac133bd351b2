package com.ellazo.android.fido.asm.api.obj;

import com.google.gson.Gson;

/**
 * ASM reply to a GetRegistrations request. responseData is set only for status 0.
 */
public class GetRegistrationsResponse {
	private short statusCode;
	private GetRegistrationsOut responseData;

	public void setStatusCode(short statusCode) {
		this.statusCode = statusCode;
	}

	public void setResponseData(GetRegistrationsOut responseData) {
		this.responseData = responseData;
	}

	public String toJSON() {
		return new Gson().toJson(this);
	}
}
