package com.ellazo.android.fido.asm;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * User verification tokens: the authenticator issues one after the user verified, and a SIGN
 * command carrying the latest one needs no new verification.
 */
public class UvTokenGenerator {

	public static byte[] generate(Context context) {
		byte[] token = new byte[32];
		new SecureRandom().nextBytes(token);
		boolean stored = tokens(context).edit().putString("uv_token", Base64URLHelper.encodeToString(token)).commit();
		return stored ? token : null;
	}

	public static boolean isValid(Context context, byte[] token) {
		String stored = tokens(context).getString("uv_token", null);
		return stored != null && token != null && Arrays.equals(Base64URLHelper.decode(stored), token);
	}

	private static SharedPreferences tokens(Context context) {
		return context.getSharedPreferences("kica_auth", Context.MODE_PRIVATE);
	}
}
