/*
 * Hides the soft keyboard for the panel's input field, using the panel's activity to get the
 * InputMethodManager.
 */
package com.melvivio.nfilter;

import android.view.inputmethod.InputMethodManager;

public class HideKeyboardRunnable2 implements Runnable {
	public final KeypadPanel inputView;
	
	public HideKeyboardRunnable2(KeypadPanel i) {
		inputView = i;
	}
	
	/**
	 * HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with SHOW_FORCED.
	 */
	@Override 
	public void run() {
		((InputMethodManager)KeypadPanel.getActivity(inputView).getSystemService(
				SecureInputLayout.xorDecode(""))).hideSoftInputFromWindow(
						inputView.inputField.getWindowToken(),  
						InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
