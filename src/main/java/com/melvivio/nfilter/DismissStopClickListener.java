/*
 * Forwards every click to the owning SecureKeypad2's onStop and ignores the clicked view.
 */
package com.melvivio.nfilter;

import android.view.View;

public class DismissStopClickListener implements View.OnClickListener {

	public final SecureKeypad2 owner;

	public DismissStopClickListener(SecureKeypad2 _owner) {
		owner = _owner;
	}

	@Override
	public void onClick(View v) {

		owner.onStop();
	}
}
