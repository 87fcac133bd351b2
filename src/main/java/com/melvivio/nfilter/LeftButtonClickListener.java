package com.melvivio.nfilter;

/**
 * Done button of the numeric keypad: returns the entry ({@link ResultClickListener}).
 */
public class LeftButtonClickListener extends ResultClickListener {

	public LeftButtonClickListener(NFilterNum owner) {
		super(owner);
	}
}
