package com.ellazo.android.fido.asm.api.obj;

/**
 * Transaction to confirm before signing: "text/plain" or "image/png" content, Base64URL.
 */
public class Transaction {
	private String contentType;
	private String content;

	public String getContentType() {
		return contentType;
	}

	public String getContent() {
		return content;
	}
}
