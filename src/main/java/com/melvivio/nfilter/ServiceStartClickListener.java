/*
 * On click, applies a fixed state to the controller unless its mode value is 1 or 2. In those
 * modes the click does nothing.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ServiceStartClickListener implements View.OnClickListener {
	public final SecureKeypadView2 controller;
	
	public ServiceStartClickListener(SecureKeypadView2 c) {
		controller = c;
	}
		
	@Override
	public void onClick(View view) {
		if(controller.mode.getValue() == 2
				|| controller.mode.getValue() == 1) {
		} else {
			SecureKeypadView2.applyState(controller, 854218771530054135L);
		}
	}
}
