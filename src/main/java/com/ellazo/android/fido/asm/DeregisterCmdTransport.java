/*
 * Carries out a DEREGISTER command on the device. It reads the key id from the command TLV and
 * turns it into the Base64URL alias that RegisterResponseBuilder stored the key under. It then
 * checks the key handle table for that alias and removes first the key store entry, then the key
 * handle row. Parse and key store failures answer with status 1; the final status is 0 only if the
 * row was deleted.
 */
package com.ellazo.android.fido.asm;

import android.app.Activity;

import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.security.KeyStore;
import java.util.List;

/**
 * Hands a DEREGISTER command to the local authenticator, which removes the key and its key
 * handle. A key id it does not hold gets KEY_NOT_FOUND.
 */
public class DeregisterCmdTransport {

	public static final byte[] KEY_NOT_FOUND = {7, 2};

	public byte[] transmit(Activity activity, byte[] cmdTLV) {
		String alias;
		try {
			// A malformed TLV or missing command wrapper makes parse or inner throw, which lands
			// in the same status 1 reply as a missing key id.
			byte[] keyId = TlvParser.find(TlvParser.inner(TlvParser.parse(cmdTLV), TlvParser.TAG_UAFV1_DEREGISTER_CMD), TlvParser.TAG_KEYID);
			if (keyId == null)
				throw new AuthException("deregister command without key id");
			alias = Base64URLHelper.encodeToString(keyId);
		} catch (AuthException e) {
			return response(1);
		}

		AuthDBHelper authDb = new AuthDBHelper(activity);
		if (authDb.getUsername(alias) == null)
			return KEY_NOT_FOUND;

		try {
			KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
			ks.load(null);
			ks.deleteEntry(alias);
		} catch (Exception e) {
			return response(1);
		}
		return response(authDb.deleteKeyHandle(alias) ? 0 : 1);
	}

	private static byte[] response(int status) {
		return TlvParser.encode(TlvParser.TAG_UAFV1_DEREGISTER_CMD_RESPONSE,
				TlvParser.encode(TlvParser.TAG_STATUS_CODE, TlvParser.littleEndian(status)));
	}
}
