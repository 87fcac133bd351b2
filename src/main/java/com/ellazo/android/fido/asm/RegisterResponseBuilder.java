/*
 * Acts as the authenticator side of REGISTER. It takes the challenge hash and username from the
 * command and creates a random key id with an EC signing key in the Android key store under that
 * id's Base64URL alias. It stores a key handle row linking alias and username. Finally it signs
 * the key registration data with the new key and wraps it in a status 0 response.
 */
package com.ellazo.android.fido.asm;

import android.app.Activity;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.ellazo.android.fido.asm.db.ASMDBHelper;
import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.List;

/**
 * The authenticator's answer to a REGISTER command, after the user verified: a new EC key in the
 * Android key store under a new key id, its key handle stored, and the registration assertion
 * (key registration data signed with the new key).
 */
public class RegisterResponseBuilder {

	/**
	 * A key store failure throws "ErrorKeyStore".
	 */
	public byte[] build(Activity activity, byte[] cmdTlv) throws Exception {
		List<TlvParser.Tlv> cmd = TlvParser.inner(TlvParser.parse(cmdTlv), TlvParser.TAG_UAFV1_REGISTER_CMD);
		byte[] challengeHash = TlvParser.find(cmd, TlvParser.TAG_FINAL_CHALLENGE_HASH);
		byte[] username = TlvParser.find(cmd, TlvParser.TAG_USERNAME);
		if (challengeHash == null || username == null)
			throw new AuthException("register command incomplete");

		// Thirty-two random bytes name the key; their Base64URL form is both key store alias and
		// key handle, which DeregisterCmdTransport recomputes from the key id.
		byte[] keyId = new byte[32];
		new SecureRandom().nextBytes(keyId);
		String alias = Base64URLHelper.encodeToString(keyId);

		KeyPair pair;
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
			generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
					.setDigests(KeyProperties.DIGEST_SHA256)
					.build());
			pair = generator.generateKeyPair();
		} catch (Exception e) {
			throw new AuthException("ErrorKeyStore");
		}

		if (!new AuthDBHelper(activity).insertKeyHandle(alias, new String(username)))
			throw new AuthException("key handle not stored");

		byte[] krd = TlvParser.encode(TlvParser.TAG_UAFV1_KRD,
				TlvParser.encode(TlvParser.TAG_AAID, ASMDBHelper.AAID.getBytes()),
				TlvParser.encode(TlvParser.TAG_FINAL_CHALLENGE_HASH, challengeHash),
				TlvParser.encode(TlvParser.TAG_KEYID, keyId),
				TlvParser.encode(TlvParser.TAG_PUB_KEY, pair.getPublic().getEncoded()));

		// The signature covers the whole encoded KRD, its own tag and length included, using the
		// key just created; no separate attestation key is involved, hence the surrogate
		// attestation tag.
		Signature signature = Signature.getInstance("SHA256withECDSA");
		signature.initSign(pair.getPrivate());
		signature.update(krd);

		byte[] assertion = TlvParser.encode(TlvParser.TAG_UAFV1_REG_ASSERTION, krd,
				TlvParser.encode(TlvParser.TAG_ATTESTATION_BASIC_SURROGATE,
						TlvParser.encode(TlvParser.TAG_SIGNATURE, signature.sign())));

		// The response holds status 0, the assertion and the alias bytes as key handle;
		// RegisterCmdDecoder reads the assertion back out.
		return TlvParser.encode(TlvParser.TAG_UAFV1_REGISTER_CMD_RESPONSE,
				TlvParser.encode(TlvParser.TAG_STATUS_CODE, TlvParser.littleEndian(0)),
				TlvParser.encode(TlvParser.TAG_AUTHENTICATOR_ASSERTION, assertion),
				TlvParser.encode(TlvParser.TAG_KEYHANDLE, alias.getBytes()));
	}
}
