package com.melvivio.nfilter;

/**
 * Refuses the selection menu (copy, cut, paste) on the character keypad's input field.
 */
public class SelectionCallback extends FieldSelectionCallback {
	public SelectionCallback(FilterInputLayout owner) {
		super(owner);
	}
}
