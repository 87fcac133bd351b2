/*
 * Gesture callbacks for the editor. A double tap and a confirmed single tap both set the same
 * state, then the double tap marks the editor busy and the single tap clears it.
 */
package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class EditorDoubleTapListener implements GestureDetector.OnDoubleTapListener {
	public final SecureKeypad editor;
	
	public EditorDoubleTapListener(SecureKeypad e) {
		editor = e;
	}
	
	@Override public boolean onDoubleTap(MotionEvent e) {
		SecureKeypad.setState(editor, 854218771530054135L);
		SecureKeypad.setBusy(editor, true);
		return true;
	}
	
	@Override public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	
	/**
	 * Runs only after the detector rules out a second tap, so a double tap never also clears the
	 * busy flag.
	 */
	@Override public boolean onSingleTapConfirmed(MotionEvent e) {
		SecureKeypad.setState(editor, 854218771530054135L);
		SecureKeypad.setBusy(editor, false);
		return false;
	}
}
