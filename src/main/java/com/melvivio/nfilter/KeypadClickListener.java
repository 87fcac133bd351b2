/*
 * Each click re-applies the pad's key layout, using the key order the pad holds right then.
 */
package com.melvivio.nfilter;

import android.view.View;

public class KeypadClickListener implements View.OnClickListener {
	public final SecureKeypad2 pad;
	
	public KeypadClickListener(SecureKeypad2 p) {
		pad = p;
	}
		
	@Override 
	public void onClick(View v) {
		SecureKeypad2.applyKeyLayoutOf(pad, SecureKeypad2.keyOrderOf(pad));
	}
}
