/*
 * Hides the soft keyboard for the view it was built with, using the activity of the touch
 * listener's owner.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ContentTouchTask implements Runnable {
	public final ContentTouchListener context;
	public final View v;

	public ContentTouchTask(ContentTouchListener context, View view) {
		this.context = context;
		this.v = view;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) KeypadPanel.getActivity(this.context.owner).getSystemService(KeypadConfig2.decodeString(""));
		// HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(this.v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
