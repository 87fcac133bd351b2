/*
 * Callback contract for code that handles a single Android Message.
 */
package com.melvivio.nfilter;

import android.os.Message;

public interface MessageHandler {
	abstract void handleMessage(Message msg);
}
