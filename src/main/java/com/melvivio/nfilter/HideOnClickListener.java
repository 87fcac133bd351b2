/*
 * On click, hides the owning SecureKeypad2's keypad container (8 is View.GONE) and then notifies
 * its listeners with a fixed long code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class HideOnClickListener implements View.OnClickListener {

	public final SecureKeypad2 owner;

	public HideOnClickListener(SecureKeypad2 _owner) {
		owner = _owner;
	}

	@Override
	public void onClick(View v) {
		SecureKeypad2.getKeypadContainer(owner).setVisibility(8);
		SecureKeypad2.notifyListenersOf(owner, 203009789166367937L);
	}
}
