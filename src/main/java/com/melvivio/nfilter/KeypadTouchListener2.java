/*
 * Gives pad keys pressed feedback and records each completed press. ACTION_DOWN maps the touched
 * view to a button slot and presses it. ACTION_UP releases that same slot and records the press
 * using the up and down id arrays. No other actions are handled.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class KeypadTouchListener2 implements View.OnTouchListener {
	public final SecureKeypad2 pad;
	public final int[] upIds;
	public final int[] downIds;
	
	public KeypadTouchListener2(SecureKeypad2 p, int[] u, int[] d) {
		pad = p;
		upIds = u;
		downIds = d;
	}
		
	@Override 
	public boolean onTouch(View v, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			int[] viewPos = SecureKeypad2.getKeyIndexMap(pad);
			// The key tag must parse as an int, or parseInt throws NumberFormatException. It then
			// goes through lookupKeyIndex and keyIndexFor(10, ...) before indexing the
			// view-position map.
			int keyTag = Integer.parseInt(SecureKeypad2.readKeyTagOf(pad, v));
			int keyIdx = SecureKeypad2.lookupKeyIndex(pad, keyTag);
			int mapped = pad.keyIndexFor(10, keyIdx);
			SecureKeypad2.setSelectedIndex(pad, viewPos[mapped]);
			pad.buttons[SecureKeypad2.getSelectedIndex(pad)].setPressed(true);
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			// Uses the slot stored on ACTION_DOWN, so an UP needs an earlier DOWN to have set it.
			// Returning false lets the view's normal click handling run.
			pad.buttons[SecureKeypad2.getSelectedIndex(pad)].setPressed(false);
			SecureKeypad2.recordKeyPressOf(pad, v, upIds, downIds);
		}
		return false;
	}
}
