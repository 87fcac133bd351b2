package com.melvivio.nfilter;

import android.content.Context;

/**
 * Keypad view stub whose constructors do nothing
 */

public class KeypadViewStub {
	/**
	 * Constructor receiving the KeypadConfig2
	 * @param context context  to the Activity
	 * @param keypadObj KeypadConfig2  object
	 */
	public KeypadViewStub(Context context, KeypadConfig2 keypadObj) {
	}
	
	/**
	 * Constructor for static keypad
	 * @param context context to the Activity
	 * @param inputFieldId id of the input field
	 * @param keypadObj KeypadConfig2 object
	 */
	public KeypadViewStub(Context context, String inputFieldId, KeypadConfig2 keypadObj) {
	}

}
