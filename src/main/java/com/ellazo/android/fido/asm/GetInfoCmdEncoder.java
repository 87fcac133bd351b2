package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;

/**
 * Builds the authenticator's GETINFO command TLV, which has no fields.
 */
public class GetInfoCmdEncoder {

	public static byte[] encode() throws AuthException {
		return TlvParser.encode(TlvParser.TAG_UAFV1_GETINFO_CMD);
	}
}
