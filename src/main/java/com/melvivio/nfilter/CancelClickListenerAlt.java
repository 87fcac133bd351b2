/*
 * Click listener that, on any click, notifies its SecureKeypad2 owner's listeners with one fixed
 * event code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class CancelClickListenerAlt implements View.OnClickListener {
	public final SecureKeypad2 owner;
	
	public CancelClickListenerAlt(SecureKeypad2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		SecureKeypad2.notifyListenersOf(this.owner, -5743565934200411539L);
	}
}
