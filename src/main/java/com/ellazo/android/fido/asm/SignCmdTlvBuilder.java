/*
 * Collects SIGN command fields through setters and serializes them in build(). Index, app id,
 * final challenge hash, key handle access token and key handles are required. The user
 * verification token, which LocalVerifier checks, and the transaction content are added only when
 * set.
 */
package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;

import java.io.ByteArrayOutputStream;

/**
 * Builds the authenticator's SIGN command TLV. The user verification token and the transaction
 * content are optional.
 */
public class SignCmdTlvBuilder {
	private Byte authenticatorIndex;
	private byte[] appId;
	private byte[] challengeHash;
	private byte[] khAccessToken;
	private byte[] uvToken;
	private byte[] transactionContent;
	private byte[][] keyHandles;

	public void setAuthenticatorIndex(Byte authenticatorIndex) {
		this.authenticatorIndex = authenticatorIndex;
	}

	public void setAppId(byte[] appId) {
		this.appId = appId;
	}

	public void setChallengeHash(byte[] challengeHash) {
		this.challengeHash = challengeHash;
	}

	public void setKHAccessToken(byte[] khAccessToken) {
		this.khAccessToken = khAccessToken;
	}

	public void setUVToken(byte[] uvToken) {
		this.uvToken = uvToken;
	}

	public void setTransactionContent(byte[] transactionContent) {
		this.transactionContent = transactionContent;
	}

	public void setKeyHandles(byte[][] keyHandles) {
		this.keyHandles = keyHandles;
	}

	public byte[] build() throws AuthException {
		// An empty keyHandles array passes this check and yields a command with no KEYHANDLE
		// entries.
		if (authenticatorIndex == null || appId == null || challengeHash == null || khAccessToken == null || keyHandles == null)
			throw new AuthException("sign command incomplete");
		ByteArrayOutputStream handles = new ByteArrayOutputStream();
		// Each handle gets its own KEYHANDLE TLV, appended in array order after every other field.
		for (byte[] keyHandle : keyHandles) {
			byte[] tlv = TlvParser.encode(TlvParser.TAG_KEYHANDLE, keyHandle);
			handles.write(tlv, 0, tlv.length);
		}
		return TlvParser.encode(TlvParser.TAG_UAFV1_SIGN_CMD,
				TlvParser.encode(TlvParser.TAG_AUTHENTICATOR_INDEX, new byte[]{authenticatorIndex}),
				TlvParser.encode(TlvParser.TAG_APPID, appId),
				TlvParser.encode(TlvParser.TAG_FINAL_CHALLENGE_HASH, challengeHash),
				TlvParser.encode(TlvParser.TAG_KEYHANDLE_ACCESS_TOKEN, khAccessToken),
				uvToken == null ? new byte[0] : TlvParser.encode(TlvParser.TAG_USERVERIFY_TOKEN, uvToken),
				transactionContent == null ? new byte[0] : TlvParser.encode(TlvParser.TAG_TRANSACTION_CONTENT, transactionContent),
				handles.toByteArray());
	}
}
