package com.ellazo.android.fido.asm.api;

/**
 * Extension carried between the ASM and its caller: an id and Base64URL data.
 */
public class Extension {
	private String id;
	private String data;

	public Extension(String id, String data) {
		this.id = id;
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public String getData() {
		return data;
	}
}
