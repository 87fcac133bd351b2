package com.ellazo.android.fido.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Base of the JSON messages exchanged with the ASM. The token names the call and is not part of
 * the JSON.
 */
public abstract class CallRecord {

	protected static final Gson gson = new GsonBuilder().create();

	private transient String token;

	public CallRecord(String token) {
		this.token = token;
	}

	public abstract void fromJSON(String json);

	public abstract String toJSON();
}
