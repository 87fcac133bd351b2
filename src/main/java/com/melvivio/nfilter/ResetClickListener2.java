/*
 * On click, sends a fixed long code through SecureKeypadView2.sendKeys, the same code
 * CloseClickListener and ScanClickListener use.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ResetClickListener2 implements View.OnClickListener {

	public final SecureKeypadView2 owner;

	public ResetClickListener2(SecureKeypadView2 _owner) {
		owner = _owner;
	}

	@Override
	public void onClick(View v) {

		SecureKeypadView2.sendKeys(owner, -5743565934200411539L);

	}
}
