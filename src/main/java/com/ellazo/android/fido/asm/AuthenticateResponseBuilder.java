package com.ellazo.android.fido.asm;

import android.app.Activity;

import com.ellazo.android.fido.asm.db.ASMDBHelper;
import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.List;

/**
 * The authenticator's answer to a SIGN command. With several key handles it answers with their
 * user names for the user to choose; with one it signs the challenge hash with that key.
 */
public class AuthenticateResponseBuilder {

	/**
	 * checkUVToken: the command must carry the latest user verification token (no verification
	 * was asked for it). A key store failure throws "ErrorKeyStore".
	 */
	public byte[] build(Activity activity, byte[] cmdTlv, boolean checkUVToken) throws Exception {
		List<TlvParser.Tlv> cmd = TlvParser.inner(TlvParser.parse(cmdTlv), TlvParser.TAG_UAFV1_SIGN_CMD);
		byte[] challengeHash = TlvParser.find(cmd, TlvParser.TAG_FINAL_CHALLENGE_HASH);
		List<byte[]> keyHandles = TlvParser.findAll(cmd, TlvParser.TAG_KEYHANDLE);
		if (challengeHash == null)
			throw new AuthException("sign command incomplete");
		if (checkUVToken && !UvTokenGenerator.isValid(activity, TlvParser.find(cmd, TlvParser.TAG_USERVERIFY_TOKEN)))
			throw new AuthException("UVToken");

		AuthDBHelper authDb = new AuthDBHelper(activity);
		if (keyHandles.size() != 1) {
			ByteArrayOutputStream names = new ByteArrayOutputStream();
			for (byte[] keyHandle : keyHandles) {
				String username = authDb.getUsername(new String(keyHandle));
				if (username == null)
					continue;
				byte[] tlv = TlvParser.encode(TlvParser.TAG_USERNAME_AND_KEYHANDLE,
						TlvParser.encode(TlvParser.TAG_USERNAME, username.getBytes()),
						TlvParser.encode(TlvParser.TAG_KEYHANDLE, keyHandle));
				names.write(tlv, 0, tlv.length);
			}
			// UAF status 2: access denied, when none of the handles is known here.
			int status = names.size() == 0 ? 2 : 0;
			return TlvParser.encode(TlvParser.TAG_UAFV1_SIGN_CMD_RESPONSE,
					TlvParser.encode(TlvParser.TAG_STATUS_CODE, TlvParser.littleEndian(status)), names.toByteArray());
		}

		String alias = new String(keyHandles.get(0));
		if (authDb.getUsername(alias) == null)
			return TlvParser.encode(TlvParser.TAG_UAFV1_SIGN_CMD_RESPONSE,
					TlvParser.encode(TlvParser.TAG_STATUS_CODE, TlvParser.littleEndian(2)));

		PrivateKey key;
		try {
			KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
			ks.load(null);
			key = (PrivateKey) ks.getKey(alias, null);
		} catch (Exception e) {
			throw new AuthException("ErrorKeyStore");
		}
		if (key == null)
			throw new AuthException("ErrorKeyStore");

		byte[] signedData = TlvParser.encode(TlvParser.TAG_UAFV1_SIGNED_DATA,
				TlvParser.encode(TlvParser.TAG_AAID, ASMDBHelper.AAID.getBytes()),
				TlvParser.encode(TlvParser.TAG_FINAL_CHALLENGE_HASH, challengeHash),
				TlvParser.encode(TlvParser.TAG_KEYID, Base64URLHelper.decode(alias)));

		Signature signature = Signature.getInstance("SHA256withECDSA");
		signature.initSign(key);
		signature.update(signedData);

		byte[] assertion = TlvParser.encode(TlvParser.TAG_UAFV1_AUTH_ASSERTION, signedData,
				TlvParser.encode(TlvParser.TAG_SIGNATURE, signature.sign()));

		return TlvParser.encode(TlvParser.TAG_UAFV1_SIGN_CMD_RESPONSE,
				TlvParser.encode(TlvParser.TAG_STATUS_CODE, TlvParser.littleEndian(0)),
				TlvParser.encode(TlvParser.TAG_AUTHENTICATOR_ASSERTION, assertion));
	}
}
