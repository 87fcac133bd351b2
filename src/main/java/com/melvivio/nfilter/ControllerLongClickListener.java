/*
 * Restarts a what-0 message on the controller's handler each time the view is long-pressed.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ControllerLongClickListener implements View.OnLongClickListener {
	public final SecureKeypadView2 controller;
	
	public ControllerLongClickListener(SecureKeypadView2 c) {
		controller = c;
	}
	
	@Override 
	public boolean onLongClick(View view) {
		// Removing first keeps repeated long presses from stacking what-0 messages. Returning true
		// stops the view's click listener from also firing after the press.
		controller.handler.removeMessages(0);
		controller.handler.sendEmptyMessage(0);
		return true;
	}
}
