/*
 * On click, sends a fixed long code through SecureKeypadView2.sendKeys for the owning view.
 * ResetClickListener2 sends a different code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class DeleteClickListener implements View.OnClickListener {

	public final SecureKeypadView2 owner;

	public DeleteClickListener(SecureKeypadView2 _owner) {
		owner = _owner;
	}

	@Override
	public void onClick(View v) {

		SecureKeypadView2.sendKeys(owner, 660169175562888022L);

	}

}
