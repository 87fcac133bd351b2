/*
 * Each click makes the layout helper update its keys with one fixed code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class KeyboardClickListener implements View.OnClickListener {
	public final KeyLayoutHelper keyboard;
	
	public KeyboardClickListener(KeyLayoutHelper k) {
		keyboard = k;
	}
		
	@Override 
	public void onClick(View v) {
		KeyLayoutHelper.updateKeys(keyboard, 660169175562888022L);
	}
}
