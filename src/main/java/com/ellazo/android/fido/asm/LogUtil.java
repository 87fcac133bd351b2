package com.ellazo.android.fido.asm;

import android.util.Log;

/**
 * Log of the authenticator screens.
 */
public class LogUtil {

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}
}
