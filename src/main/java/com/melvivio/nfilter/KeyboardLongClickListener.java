/*
 * Each long press restarts a what-0 message on the keyboard helper's handler.
 */
package com.melvivio.nfilter;

import android.view.View;

public class KeyboardLongClickListener implements View.OnLongClickListener {
	public final KeyLayoutHelper keyboard;
	
	public KeyboardLongClickListener(KeyLayoutHelper k) {
		keyboard = k;
	}
	
	@Override 
	public boolean onLongClick(View v) {
		// Removing first avoids duplicate queued messages. Returning true stops a click from
		// following the long press.
		keyboard.handler.removeMessages(0);
		keyboard.handler.sendEmptyMessage(0);
		return true;
	}
}
