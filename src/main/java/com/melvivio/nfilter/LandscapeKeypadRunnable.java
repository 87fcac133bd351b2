package com.melvivio.nfilter;

/**
 * Places the numeric keypad's prompt in landscape layout ({@link DelayedShowTask}).
 */
public class LandscapeKeypadRunnable extends DelayedShowTask {

	public LandscapeKeypadRunnable(NFilterNum owner) {
		super(owner);
	}
}
