/*
 * Click listener that applies one fixed state code to its SecureKeypadView2 owner whenever any
 * view is clicked.
 */
package com.melvivio.nfilter;

import android.view.View;

public class SecureKeypadClickListener implements View.OnClickListener {
	public final SecureKeypadView2 owner;

	public SecureKeypadClickListener(SecureKeypadView2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		SecureKeypadView2.applyState(this.owner, -339311549335331991L);
	}

}
