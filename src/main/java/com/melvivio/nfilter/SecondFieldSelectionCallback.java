package com.melvivio.nfilter;

/**
 * Refuses the selection menu (copy, cut, paste) on the numeric keypad's second input field.
 */
public class SecondFieldSelectionCallback extends FieldSelectionCallback {
	public SecondFieldSelectionCallback(KeypadPanel owner) {
		super(owner);
	}
}
