package com.melvivio.nfilter;

import android.view.View;

/**
 * Close button of the character keypad: cancels the entry as the back key does.
 */
public class CharCloseClickListener implements View.OnClickListener {
	public final NFilterChar activity;

	public CharCloseClickListener(NFilterChar activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
