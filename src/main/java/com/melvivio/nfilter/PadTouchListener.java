package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class PadTouchListener implements View.OnTouchListener {
	public final SecureKeypad2 pad;
	
	public PadTouchListener(SecureKeypad2 p) {
		pad = p;
	}
		
	@Override 
	public boolean onTouch(View v, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP) {
			pad.handler.removeMessages(0);
		}
		return false;
	}
}
