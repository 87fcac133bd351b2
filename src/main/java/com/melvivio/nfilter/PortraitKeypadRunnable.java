package com.melvivio.nfilter;

/**
 * Places the numeric keypad's prompt in portrait layout ({@link LocationRunnable}).
 */
public class PortraitKeypadRunnable extends LocationRunnable {

	public PortraitKeypadRunnable(NFilterNum owner) {
		super(owner);
	}
}
