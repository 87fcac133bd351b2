package com.melvivio.nfilter;

import android.view.View;

public class PinPadClickListener implements View.OnClickListener {
	public final KeypadLayout pinPad;
	
	public PinPadClickListener(KeypadLayout pd) {
		pinPad = pd;
	}
	
	@Override 
	public void onClick(View v) {
		KeypadLayout.dispatchClickOf(pinPad, -5743565934200411539L);
	}
}
