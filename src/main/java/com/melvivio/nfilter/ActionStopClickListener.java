/*
 * Forwards a click on whatever view it is attached to into the owning keypad view's onStop.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ActionStopClickListener implements View.OnClickListener {

	public final SecureKeypadView2 owner;

	public ActionStopClickListener(SecureKeypadView2 _owner) {
		owner = _owner;
	}

	@Override
	public void onClick(View v) {

		owner.onStop();
	}

}
