package com.ellazo.android.fido.client;

import android.util.Log;

/**
 * Log of the FIDO client session.
 */
public class SocketSession {

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}
}
