/*
 * A click calls the owning NFilterKeypadView's onStop directly, on the thread that delivers the
 * click.
 */
package com.melvivio.nfilter;

import android.view.View;

public class PrimaryClickListener implements View.OnClickListener {

	public final NFilterKeypadView owner;
	public PrimaryClickListener(NFilterKeypadView _owner) {
		owner = _owner;
	}

	@Override
	public void onClick(View v) {

		owner.onStop();
	}
}
