/*
 * On click, removes the controller's container from the layout (GONE, not just invisible), then
 * sends the controller a fixed key code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class HideViewClickListener implements View.OnClickListener {
	public final SecureKeypadView2 controller;

	public HideViewClickListener(SecureKeypadView2 c) {
		controller = c;
	}

	@Override public void onClick(View view) {
		SecureKeypadView2.getContainer(controller).setVisibility(View.GONE);
		SecureKeypadView2.sendKeys(controller, 203009789166367937L);
	}
}
