package com.melvivio.nfilter;

import android.view.View;

/**
 * A click on the serial keypad's background hides the keypad and tells the listeners.
 */
public class ContentClickListener implements View.OnClickListener {
	public final KeyLayoutHelper helper;

	public ContentClickListener(KeyLayoutHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(View v) {
		KeyLayoutHelper.getRootGroup(helper).setVisibility(View.GONE);
		KeyLayoutHelper.notifyListeners(helper, 203009789166367937L);
	}
}
