package com.melvivio.nfilter;

import android.view.View;

/**
 * Left button of the serial keypad: lays the keys out in a new random order and tells the listeners.
 */
public class ShuffleClickListener implements View.OnClickListener {
	public final KeyLayoutHelper helper;

	public ShuffleClickListener(KeyLayoutHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(View v) {
		KeyLayoutHelper.applyKeyLayout(helper, KeyLayoutHelper.buildKeyOrder(helper));
		KeyLayoutHelper.notifyListeners(helper, 1000L);
	}
}
