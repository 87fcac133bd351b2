/*
 * Decodes a GETINFO response TLV into its status code and one AuthenticatorInfo per
 * AUTHENTICATOR_INFO entry, in the order they appear. The wrapper must carry a status. Unlike the
 * REGISTER decoder, entries are read whatever that status is.
 */
package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.asm.api.obj.AuthenticatorInfo;
import com.ellazo.android.fido.uaf.auth.common.AuthException;

import java.util.List;

/**
 * The authenticator's GETINFO response: status and the authenticators it reports.
 */
public class GetInfoCmdDecoder {
	private short statusCode;
	private AuthenticatorInfo[] authenticatorInfos;

	public static GetInfoCmdDecoder decode(byte[] responseTLV) throws AuthException {
		List<TlvParser.Tlv> response = TlvParser.inner(TlvParser.parse(responseTLV), TlvParser.TAG_UAFV1_GETINFO_CMD_RESPONSE);
		byte[] status = TlvParser.find(response, TlvParser.TAG_STATUS_CODE);
		if (status == null)
			throw new AuthException("getinfo response without status");

		GetInfoCmdDecoder decoder = new GetInfoCmdDecoder();
		decoder.statusCode = TlvParser.toShort(status);
		// findAll keeps every entry, so a reply with no AUTHENTICATOR_INFO gives an empty array,
		// not null; each entry's value is parsed as its own TLV list.
		List<byte[]> infos = TlvParser.findAll(response, TlvParser.TAG_AUTHENTICATOR_INFO);
		decoder.authenticatorInfos = new AuthenticatorInfo[infos.size()];
		for (int i = 0; i < infos.size(); i++) {
			List<TlvParser.Tlv> info = TlvParser.parse(infos.get(i));
			byte[] index = TlvParser.find(info, TlvParser.TAG_AUTHENTICATOR_INDEX);
			byte[] aaid = TlvParser.find(info, TlvParser.TAG_AAID);
			byte[] scheme = TlvParser.find(info, TlvParser.TAG_ASSERTION_SCHEME);
			byte[] userVerification = TlvParser.find(info, TlvParser.TAG_USER_VERIFICATION);
			// One incomplete entry fails the whole decode, not just that authenticator.
			if (index == null || aaid == null || scheme == null || userVerification == null)
				throw new AuthException("authenticator info incomplete");
			// The index is the first byte of its value, and user verification is read as a
			// two-byte little-endian short, e.g. bytes 0x02 0x00 give 2.
			decoder.authenticatorInfos[i] = new AuthenticatorInfo(index[0], new String(aaid), new String(scheme),
					TlvParser.toShort(userVerification));
		}
		return decoder;
	}

	public short getStatusCode() {
		return statusCode;
	}

	public AuthenticatorInfo[] getAuthenticatorInfos() {
		return authenticatorInfos;
	}
}
