/*
 * Decodes a REGISTER response TLV. The status is always read, but only status 0 goes further. It
 * keeps the raw assertion bytes, then opens them twice, REG_ASSERTION and then KRD, to pick out
 * the public key and key id. Extensions are collected last, from the response level.
 */
package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.asm.api.Extension;
import com.ellazo.android.fido.uaf.auth.common.AuthException;

import java.util.List;

/**
 * The authenticator's REGISTER response: status and, for status 0, the registration assertion
 * with the new key's id and public key.
 */
public class RegisterCmdDecoder {
	private short statusCode;
	private byte[] assertion;
	private byte[] publicKey;
	private KeyInfo keyInfo;
	private Extension[] extensions;

	public static RegisterCmdDecoder decode(byte[] responseTLV) throws AuthException {
		List<TlvParser.Tlv> response = TlvParser.inner(TlvParser.parse(responseTLV), TlvParser.TAG_UAFV1_REGISTER_CMD_RESPONSE);
		byte[] status = TlvParser.find(response, TlvParser.TAG_STATUS_CODE);
		if (status == null)
			throw new AuthException("register response without status");

		RegisterCmdDecoder decoder = new RegisterCmdDecoder();
		decoder.statusCode = TlvParser.toShort(status);
		// A non-zero status returns early, so assertion, publicKey, keyInfo and extensions all
		// stay null for a failed registration.
		if (decoder.statusCode != 0)
			return decoder;

		decoder.assertion = TlvParser.find(response, TlvParser.TAG_AUTHENTICATOR_ASSERTION);
		if (decoder.assertion == null)
			throw new AuthException("register response without assertion");
		List<TlvParser.Tlv> krd = TlvParser.inner(TlvParser.inner(TlvParser.parse(decoder.assertion),
				TlvParser.TAG_UAFV1_REG_ASSERTION), TlvParser.TAG_UAFV1_KRD);
		decoder.publicKey = TlvParser.find(krd, TlvParser.TAG_PUB_KEY);
		// KeyInfo is built before the check, so a missing key id shows up through getKeyId() and
		// throws together with a missing public key.
		decoder.keyInfo = new KeyInfo(TlvParser.find(krd, TlvParser.TAG_KEYID));
		if (decoder.publicKey == null || decoder.keyInfo.getKeyId() == null)
			throw new AuthException("registration data without key");
		// Extensions sit beside the assertion, not inside the KRD; with none, decodeExtensions
		// returns null.
		decoder.extensions = TlvParser.decodeExtensions(response);
		return decoder;
	}

	public short getStatusCode() {
		return statusCode;
	}

	public byte[] getAssertion() {
		return assertion;
	}

	public byte[] getPublicKey() {
		return publicKey;
	}

	public KeyInfo getKeyInfo() {
		return keyInfo;
	}

	public Extension[] getExtensions() {
		return extensions;
	}

	public static class KeyInfo {
		private byte[] keyId;

		KeyInfo(byte[] keyId) {
			this.keyId = keyId;
		}

		public byte[] getKeyId() {
			return keyId;
		}
	}
}
