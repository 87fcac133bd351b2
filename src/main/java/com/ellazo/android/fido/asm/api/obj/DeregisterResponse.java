package com.ellazo.android.fido.asm.api.obj;

import com.google.gson.Gson;

/**
 * ASM reply to a Deregister request: the status alone.
 */
public class DeregisterResponse {
	private short statusCode;

	public void setStatusCode(short statusCode) {
		this.statusCode = statusCode;
	}

	public String toJSON() {
		return new Gson().toJson(this);
	}
}
