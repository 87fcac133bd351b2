package com.ellazo.android.fido.asm;

import android.app.Activity;

import java.util.List;

/**
 * Asks the authenticator to sign without a new user verification. A command whose user
 * verification token is missing or stale gets USER_VERIFICATION_REQUIRED, and the ASM then asks
 * the user.
 */
public class LocalVerifier {

	public static final byte[] USER_VERIFICATION_REQUIRED = {16, 4};

	/**
	 * A key store failure throws "ErrorKeyStore".
	 */
	public byte[] verify(Activity activity, byte[] signCmdTLV, boolean checkUVToken) throws Exception {
		List<TlvParser.Tlv> cmd = TlvParser.inner(TlvParser.parse(signCmdTLV), TlvParser.TAG_UAFV1_SIGN_CMD);
		if (checkUVToken && !UvTokenGenerator.isValid(activity, TlvParser.find(cmd, TlvParser.TAG_USERVERIFY_TOKEN)))
			return USER_VERIFICATION_REQUIRED;
		return new AuthenticateResponseBuilder().build(activity, signCmdTLV, checkUVToken);
	}
}
