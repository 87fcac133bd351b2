/*
 * Forwards ASM messages to android.util.Log: d and debug write at debug level, info at info level,
 * and e and error at error level.
 */
package com.ellazo.android.fido.asm.util;

import android.util.Log;

/**
 * Log of the ASM.
 */
public class AsmLog {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}
}
