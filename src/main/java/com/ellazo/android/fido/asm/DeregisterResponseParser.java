/*
 * Decodes a DEREGISTER response TLV into its status code. A missing response wrapper or status
 * throws AuthException rather than yielding a default value.
 */
package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;

/**
 * The authenticator's DEREGISTER response: its status.
 */
public class DeregisterResponseParser {
	private short statusCode;

	public static DeregisterResponseParser decode(byte[] responseTLV) throws AuthException {
		byte[] status = TlvParser.find(TlvParser.inner(TlvParser.parse(responseTLV), TlvParser.TAG_UAFV1_DEREGISTER_CMD_RESPONSE),
				TlvParser.TAG_STATUS_CODE);
		if (status == null)
			throw new AuthException("deregister response without status");
		DeregisterResponseParser parser = new DeregisterResponseParser();
		parser.statusCode = TlvParser.toShort(status);
		return parser;
	}

	public short getStatusCode() {
		return statusCode;
	}
}
