package com.ellazo.android.fido.uaf.protocol;

/**
 * Transaction text or image shown to the user before signing. content is Base64URL.
 */
public class Transaction {
	private String contentType;
	private String content;
}
