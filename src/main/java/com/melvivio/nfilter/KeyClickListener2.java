package com.melvivio.nfilter;

import android.view.View;

/**
 * Click on a character key. The key itself is entered by {@link KeypadTouchListener} when the
 * touch ends; the click only closes the key preview popups.
 */
public class KeyClickListener2 implements View.OnClickListener {
	public final SecureKeypad keypad;

	public KeyClickListener2(SecureKeypad keypad) {
		this.keypad = keypad;
	}

	@Override
	public void onClick(View v) {
		SecureKeypad.dismissPopups(keypad);
	}
}
