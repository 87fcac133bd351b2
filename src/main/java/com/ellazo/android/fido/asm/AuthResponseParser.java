/*
 * Decodes the authenticator's SIGN command response TLV into fields read through the getters.
 * Besides the status, parse fills at most one outcome: user names when the response lists username
 * and key handle entries, otherwise the assertion and its extensions.
 */
package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.asm.api.Extension;
import com.ellazo.android.fido.uaf.auth.common.AuthException;

import java.util.List;

/**
 * The authenticator's SIGN response: status, then either the user names to choose from or the
 * authentication assertion.
 */
public class AuthResponseParser {
	private short statusCode;
	private String[] userNames;
	private byte[] assertion;
	private Extension[] extensions;

	public static AuthResponseParser parse(byte[] responseTLV) throws AuthException {
		List<TlvParser.Tlv> response = TlvParser.inner(TlvParser.parse(responseTLV), TlvParser.TAG_UAFV1_SIGN_CMD_RESPONSE);
		byte[] status = TlvParser.find(response, TlvParser.TAG_STATUS_CODE);
		if (status == null)
			throw new AuthException("sign response without status");

		AuthResponseParser parser = new AuthResponseParser();
		parser.statusCode = TlvParser.toShort(status);
		// A nonzero status returns at once, so the user names, assertion and extensions all stay
		// null.
		if (parser.statusCode != 0)
			return parser;

		List<byte[]> names = TlvParser.findAll(response, TlvParser.TAG_USERNAME_AND_KEYHANDLE);
		// Any username and key handle entry means the user must choose, so no assertion is read.
		if (!names.isEmpty()) {
			parser.userNames = new String[names.size()];
			for (int i = 0; i < parser.userNames.length; i++) {
				byte[] name = TlvParser.find(TlvParser.parse(names.get(i)), TlvParser.TAG_USERNAME);
				// An entry without a username tag becomes an empty string, so name i still matches
				// entry i.
				parser.userNames[i] = name == null ? "" : new String(name);
			}
			return parser;
		}

		parser.assertion = TlvParser.find(response, TlvParser.TAG_AUTHENTICATOR_ASSERTION);
		if (parser.assertion == null)
			throw new AuthException("sign response without assertion");
		parser.extensions = TlvParser.decodeExtensions(response);
		return parser;
	}

	public short getStatusCode() {
		return statusCode;
	}

	public String[] getUserNames() {
		return userNames;
	}

	public byte[] getAssertion() {
		return assertion;
	}

	public Extension[] getExtensions() {
		return extensions;
	}
}
