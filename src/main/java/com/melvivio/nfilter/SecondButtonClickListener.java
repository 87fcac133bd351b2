package com.melvivio.nfilter;

import android.view.View;

/**
 * Cancel button of the serial keypad: cancels the entry as the back key does.
 */
public class SecondButtonClickListener implements View.OnClickListener {
	public final NFilterSerialNum activity;

	public SecondButtonClickListener(NFilterSerialNum activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
