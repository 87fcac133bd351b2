package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class PinPadTouchListener implements View.OnTouchListener {
	public final KeypadLayout pinPad;
	public final int[] ids;
	
	public PinPadTouchListener(KeypadLayout p, int[] i) {
		pinPad = p;
		ids = i;
	}
	
	@Override 
	public boolean onTouch(View v, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			KeypadLayout.setSelectedIndex(pinPad, pinPad.keyIndexFor(
					10, (Integer)v.getTag()));
			pinPad.buttons[KeypadLayout.getSelectedIndex(pinPad)].setPressed(true);
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			pinPad.buttons[KeypadLayout.getSelectedIndex(pinPad)].setPressed(false);
			KeypadLayout.handleKeyClick(pinPad, v, ids);
		}
		return false;
	}
}
