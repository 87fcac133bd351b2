package com.melvivio.nfilter;

/**
 * Places the character keypad's prompt in portrait layout from the highlight view's screen position ({@link ScreenLocationReporter}).
 */
public class CharPortraitLocationRunnable extends ScreenLocationReporter {

	public CharPortraitLocationRunnable(NFilterChar owner) {
		super(owner);
	}
}
