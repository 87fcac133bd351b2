/*
 * On each touch of an input field, asks the helper's handler to run a SoftInputHider for that
 * view.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class FieldTouchListener implements View.OnTouchListener {
	public final SecureInputLayout fieldHelper;

	public FieldTouchListener(SecureInputLayout h) {
		fieldHelper = h;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Posting at the front of the queue makes the hider run before other pending messages.
		// Returning false lets the field still take the touch for focus and cursor placement.
		SecureInputLayout.getHandler(fieldHelper).postAtFrontOfQueue(
				new SoftInputHider(this, v));
		return false;
	}

}
