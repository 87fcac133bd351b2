package com.melvivio.nfilter;

/**
 * Places the character keypad's input row above the keypad once it is laid out ({@link PostRunnable}).
 */
public class LayoutRunnable extends PostRunnable {

	public LayoutRunnable(FilterInputLayout owner, int screenHeight) {
		super(owner, screenHeight);
	}
}
