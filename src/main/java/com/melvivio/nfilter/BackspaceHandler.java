package com.melvivio.nfilter;

/**
 * Masks the last typed character of the numeric keypad's fields ({@link UiHandler}).
 */
public class BackspaceHandler extends UiHandler {

	public BackspaceHandler(NFilterNum owner) {
		super(owner);
	}
}
