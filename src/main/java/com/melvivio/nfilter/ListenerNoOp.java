package com.melvivio.nfilter;

import android.view.View;

/**
 * Click listener of the character keypad's shift button, which does nothing on click.
 */
public class ListenerNoOp implements View.OnClickListener {
	public final SecureKeypad keypad;

	public ListenerNoOp(SecureKeypad keypad) {
		this.keypad = keypad;
	}

	@Override
	public void onClick(View v) {
		// no-op
	}
}
