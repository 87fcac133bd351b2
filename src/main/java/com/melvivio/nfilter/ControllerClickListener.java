/*
 * Forwards every click on its view to the keypad controller as one fixed key code through
 * SecureKeypadView2.sendKeys.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ControllerClickListener implements View.OnClickListener {
	public final SecureKeypadView2 controller;

	public ControllerClickListener(SecureKeypadView2 c) {
		controller = c;
	}

	@Override public void onClick(View view) {
		SecureKeypadView2.sendKeys(controller, -5743565934200411539L);
	}
}
