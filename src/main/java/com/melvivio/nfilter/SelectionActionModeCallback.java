package com.melvivio.nfilter;

/**
 * Refuses the selection menu (copy, cut, paste) on the serial keypad's input field.
 */
public class SelectionActionModeCallback extends FieldSelectionCallback {
	public SelectionActionModeCallback(SecureInputLayout owner) {
		super(owner);
	}
}
