/*
 * On click, passes 7265331176354107495 to SecureKeypadView.dispatchFocus; this is the same value
 * as NFilter.FOCUS_DONE.
 */
package com.melvivio.nfilter;

import android.view.View;

public class StartFocusClickListener implements View.OnClickListener {

	public final SecureKeypadView owner;
	public StartFocusClickListener(SecureKeypadView _owner) {
		owner = _owner;
	}

	@Override
	public void onClick(View v) {

		SecureKeypadView.dispatchFocus(owner, 7265331176354107495L);

	}

}
