package com.melvivio.nfilter;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

	public final SecureKeypad2 owner;

	public DismissClickListener(SecureKeypad2 _owner) {
		owner = _owner;
	}

	@Override
	public void onClick(View v) {

		owner.onStop();
	}
}
