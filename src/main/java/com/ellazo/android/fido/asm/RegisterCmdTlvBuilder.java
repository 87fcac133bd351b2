/*
 * Collects REGISTER command fields through setters and serializes them in build(). The builder
 * keeps its state, so every required field must be set before build. A reused builder carries
 * earlier values into the next command.
 */
package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.asm.api.Extension;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

/**
 * Builds the authenticator's REGISTER command TLV.
 */
public class RegisterCmdTlvBuilder {
	/**
	 * Index and attestation type are boxed so an unset value stays null and build() can reject it.
	 */
	private Byte authenticatorIndex;
	private byte[] appId;
	private Short attestationType;
	private byte[] appIdHash;
	private byte[] challengeHash;
	private byte[] username;
	private Extension[] extensions;

	public void setAuthenticatorIndex(Byte authenticatorIndex) {
		this.authenticatorIndex = authenticatorIndex;
	}

	public void setAppId(byte[] appId) {
		this.appId = appId;
	}

	public void setAttestationType(Short attestationType) {
		this.attestationType = attestationType;
	}

	public void setAppIdHash(byte[] appIdHash) {
		this.appIdHash = appIdHash;
	}

	public void setChallengeHash(byte[] challengeHash) {
		this.challengeHash = challengeHash;
	}

	public void setUsername(byte[] username) {
		this.username = username;
	}

	public void setExtensions(Extension[] extensions) {
		this.extensions = extensions;
	}

	/**
	 * Every field but the extensions is required.
	 */
	public byte[] build() throws AuthException {
		if (authenticatorIndex == null || appId == null || attestationType == null || appIdHash == null
				|| challengeHash == null || username == null)
			throw new AuthException("register command incomplete");
		// Fields go out in a fixed order: index, app id, app id hash, final challenge hash,
		// username, attestation type, then extensions. The index is one byte and the attestation
		// type two little-endian bytes, e.g. 0x1234 becomes 0x34 0x12. Null extensions add no
		// bytes.
		return TlvParser.encode(TlvParser.TAG_UAFV1_REGISTER_CMD,
				TlvParser.encode(TlvParser.TAG_AUTHENTICATOR_INDEX, new byte[]{authenticatorIndex}),
				TlvParser.encode(TlvParser.TAG_APPID, appId),
				TlvParser.encode(TlvParser.TAG_APPID_HASH, appIdHash),
				TlvParser.encode(TlvParser.TAG_FINAL_CHALLENGE_HASH, challengeHash),
				TlvParser.encode(TlvParser.TAG_USERNAME, username),
				TlvParser.encode(TlvParser.TAG_ATTESTATION_TYPE, TlvParser.littleEndian(attestationType)),
				TlvParser.encodeExtensions(extensions));
	}

	@Override
	public String toString() {
		// Hashes are shown as Base64URL and extensions only as a count, so raw bytes are never
		// printed.
		return "RegisterCmd[index=" + authenticatorIndex
				+ ", appId=" + (appId == null ? null : new String(appId))
				+ ", attestationType=" + attestationType
				+ ", appIdHash=" + (appIdHash == null ? null : Base64URLHelper.encodeToString(appIdHash))
				+ ", challengeHash=" + (challengeHash == null ? null : Base64URLHelper.encodeToString(challengeHash))
				+ ", username=" + (username == null ? null : new String(username))
				+ ", extensions=" + (extensions == null ? 0 : extensions.length) + "]";
	}
}
