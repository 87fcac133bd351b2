/*
 * Passes touches on the controller's view to its gesture detector, which may be null, unless the
 * controller's mode value is 2. It returns true, so each touch it receives is consumed and the
 * view's own touch handling is skipped.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class ControllerTouchListener implements View.OnTouchListener {
	public final SecureKeypadView2 controller;

	public ControllerTouchListener(SecureKeypadView2 c) {
		controller = c;
	}

	@Override public boolean onTouch(View v, MotionEvent e) {
		if (controller.mode.getValue() == 2) {
		} else if (SecureKeypadView2.getGestureDetector(controller) != null) {
			SecureKeypadView2.getGestureDetector(controller).onTouchEvent(e);
		}
		return true;
	}
}
