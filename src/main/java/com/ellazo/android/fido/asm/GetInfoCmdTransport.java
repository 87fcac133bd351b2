/*
 * Answers a GETINFO command on the device. It checks only that the command wrapper parses, then
 * replies with status 0 and a single AUTHENTICATOR_INFO built from the ASM database record at
 * index 0.
 */
package com.ellazo.android.fido.asm;

import android.app.Activity;

import com.ellazo.android.fido.asm.db.ASMDBHelper;
import com.ellazo.android.fido.asm.db.AuthenticatorRecord;
import com.ellazo.android.fido.uaf.auth.common.AuthException;

/**
 * Hands a GETINFO command to the local authenticator, which answers with its one authenticator:
 * index, AAID, assertion scheme and user verification.
 */
public class GetInfoCmdTransport {

	public byte[] transmit(Activity activity, byte[] cmdTLV) {
		try {
			// The parsed result is discarded; only a malformed or missing wrapper matters, and it
			// gets status 1 with no info.
			TlvParser.inner(TlvParser.parse(cmdTLV), TlvParser.TAG_UAFV1_GETINFO_CMD);
		} catch (AuthException e) {
			return TlvParser.encode(TlvParser.TAG_UAFV1_GETINFO_CMD_RESPONSE,
					TlvParser.encode(TlvParser.TAG_STATUS_CODE, TlvParser.littleEndian(1)));
		}
		AuthenticatorRecord record = new ASMDBHelper(activity).getASMAuthenticator((short) 0);
		// The index is cast to one byte and user verification written as two little-endian bytes,
		// the layout GetInfoCmdDecoder reads back.
		return TlvParser.encode(TlvParser.TAG_UAFV1_GETINFO_CMD_RESPONSE,
				TlvParser.encode(TlvParser.TAG_STATUS_CODE, TlvParser.littleEndian(0)),
				TlvParser.encode(TlvParser.TAG_AUTHENTICATOR_INFO,
						TlvParser.encode(TlvParser.TAG_AUTHENTICATOR_INDEX, new byte[]{(byte) record.getIndex()}),
						TlvParser.encode(TlvParser.TAG_AAID, record.getAaid().getBytes()),
						TlvParser.encode(TlvParser.TAG_ASSERTION_SCHEME, record.getAssertionScheme().getBytes()),
						TlvParser.encode(TlvParser.TAG_USER_VERIFICATION, TlvParser.littleEndian(record.getUserVerification()))));
	}
}
