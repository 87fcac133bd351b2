package com.ellazo.android.fido.asm.util;

import android.app.Activity;
import android.content.Context;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;

import java.io.ByteArrayOutputStream;

/**
 * Identities the ASM binds registrations to: the caller, the app id and the key handle access
 * token.
 */
public class AppIdUtil {

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	/**
	 * The package that called the ASM; the app itself when it started the ASM without a result.
	 */
	public static byte[] getCallerId(Activity activity) {
		String caller = activity.getCallingPackage();
		if (caller == null)
			caller = activity.getPackageName();
		return caller.getBytes();
	}

	/**
	 * The app's facet id, or its caller id when the facet id cannot be read.
	 */
	public static byte[] getAppId(Activity activity) {
		try {
			return CryptoHelper.getFacetID(activity).getBytes();
		} catch (AuthException e) {
			return getCallerId(activity);
		}
	}

	/**
	 * SHA-256 of AppID | ASMToken | PersonaID | CallerID, or null when hashing fails.
	 */
	public static byte[] buildKHAccessToken(byte[] appID, byte[] asmToken, byte[] personaId, byte[] callerId) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(appID, 0, appID.length);
		data.write(asmToken, 0, asmToken.length);
		data.write(personaId, 0, personaId.length);
		data.write(callerId, 0, callerId.length);
		try {
			return CryptoHelper.hashWithSHA256(data.toByteArray());
		} catch (AuthException e) {
			AsmLog.e("KICA_ASM", "buildKHAccessToken: " + e.getMessage());
			return null;
		}
	}
}
