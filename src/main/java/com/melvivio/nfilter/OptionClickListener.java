package com.melvivio.nfilter;

/**
 * Option button of the serial keypad: shuffles the keys again ({@link LeftClickListener}).
 */
public class OptionClickListener extends LeftClickListener {

	public OptionClickListener(SecureKeypad2 owner) {
		super(owner);
	}
}
