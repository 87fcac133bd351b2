package com.melvivio.nfilter;

import android.view.View;

public class CancelClickListenerAlt implements View.OnClickListener {
	public final AlternateKeypadView owner;
	
	public CancelClickListenerAlt(AlternateKeypadView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		AlternateKeypadView.notifyListenersOf(this.owner, -5743565934200411539L);
	}
}
