/*
 * Passes touches on the editor's view to its gesture detector, when one exists, unless the
 * editor's mode value is 2. It returns true, so each touch it receives is consumed.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener {
	public final SecureKeypad editor;

	public GestureTouchListener(SecureKeypad e) {
		editor = e;
	}

	@Override public boolean onTouch(View v, MotionEvent e) {
		if (editor.mode.getValue() == 2) {
		} else if (SecureKeypad.getGestureDetector(editor) != null) {
			SecureKeypad.getGestureDetector(editor).onTouchEvent(e);
		}
		return true;
	}
}
