/*
 * On click, calls KeyLayoutHelper.notifyListeners for the owner with a fixed long code shared with
 * CloseClickListener.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ScanClickListener implements View.OnClickListener {

	public final KeyLayoutHelper owner;

	public ScanClickListener(KeyLayoutHelper _owner) {
		owner = _owner;
	}

	@Override
	public void onClick(View v) {
		KeyLayoutHelper.notifyListeners(owner, -5743565934200411539L);
	}

}
