/*
 * Cancels pending what-0 messages on the owning SecureKeypad's UI handler when a touch lifts, and
 * returns false so the touch is not consumed.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class ButtonTouchListener implements View.OnTouchListener {

	public final SecureKeypad owner;

	public ButtonTouchListener(SecureKeypad _owner) {
		owner = _owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.uiHandler.removeMessages(0);
		}

		return false;
	}

}
