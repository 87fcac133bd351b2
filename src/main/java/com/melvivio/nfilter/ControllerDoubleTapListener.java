/*
 * Gesture callbacks for a keypad controller. A double tap and a confirmed single tap both apply
 * the same state, then the double tap enables the controller and the single tap disables it.
 */
package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class ControllerDoubleTapListener implements GestureDetector.OnDoubleTapListener {
	public final SecureKeypadView2 controller;

	public ControllerDoubleTapListener(SecureKeypadView2 c) {
		controller = c;
	}
	
	@Override public boolean onDoubleTap(MotionEvent e) {
		SecureKeypadView2.applyState(controller, 854218771530054135L);
		SecureKeypadView2.setEnabled(controller, true);
		return true;	
	}
	
	@Override public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	
	/**
	 * GestureDetector calls this only once no second tap can follow, so one gesture never takes
	 * both the enable and the disable path.
	 */
	@Override public boolean onSingleTapConfirmed(MotionEvent e) {
		SecureKeypadView2.applyState(controller, 854218771530054135L);
		SecureKeypadView2.setEnabled(controller, false);
		return false;	
	}
}
