package com.melvivio.nfilter;

import android.view.View;

/**
 * Close button of the PIN keypad: tells the listeners the keypad is closed.
 */
public class KeypadClearClickListener implements View.OnClickListener {
	public final KeypadLayout keypad;

	public KeypadClearClickListener(KeypadLayout keypad) {
		this.keypad = keypad;
	}

	@Override
	public void onClick(View v) {
		KeypadLayout.notifyListeners(keypad, -5743565934200411539L);
	}
}
