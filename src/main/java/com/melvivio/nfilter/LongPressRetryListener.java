package com.melvivio.nfilter;

import android.view.View;

/**
 * On long click, removes any pending what-0 message on the owner's UI handler before sending a new
 * one, so exactly one is queued. Returns true to consume the long press.
 */
public class LongPressRetryListener implements View.OnLongClickListener {

	public final SecureKeypadView owner;

	public LongPressRetryListener(SecureKeypadView _owner) {
		owner = _owner;
	}

	@Override
	public boolean onLongClick(View v) {
		owner.uiHandler.removeMessages(0);
		owner.uiHandler.sendEmptyMessage(0);

		return true;
	}
}
