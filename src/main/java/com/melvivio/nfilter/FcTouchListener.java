package com.melvivio.nfilter;

/**
 * Stops the repeated key action when the key is released ({@link KeypadViewTouchListener}).
 */
public class FcTouchListener extends KeypadViewTouchListener {

	public FcTouchListener(NFilterKeypadView owner) {
		super(owner);
	}
}
