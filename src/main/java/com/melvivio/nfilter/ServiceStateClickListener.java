/*
 * On click, may apply one fixed state to the controller. It is applied whenever the current state
 * equals one specific code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ServiceStateClickListener implements View.OnClickListener {
	public final SecureKeypadView2 controller;
	
	public ServiceStateClickListener(SecureKeypadView2 c) {
		controller = c;
	}
		
	@Override 
	public void onClick(View view) {
		if (SecureKeypadView2.getState(controller) == -7938207085153043026L) {
			SecureKeypadView2.applyState(controller, -8357371130264045198L);
		} else {
			// For any other state, the click is ignored if the mode value is 2 or the state equals
			// a second code. Otherwise the same state is applied.
			if (controller.mode.getValue() == 2
					||SecureKeypadView2.getState(controller) == -4249568308525616876L) {
			} else {
				SecureKeypadView2.applyState(controller, -8357371130264045198L);
			}
		}
	}
}
