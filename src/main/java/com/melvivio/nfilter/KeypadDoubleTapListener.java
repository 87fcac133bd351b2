package com.melvivio.nfilter;

/**
 * Double tap and single tap handling of the character keypad view ({@link ControllerDoubleTapListener}).
 */
public class KeypadDoubleTapListener extends ControllerDoubleTapListener {

	public KeypadDoubleTapListener(SecureKeypadView2 owner) {
		super(owner);
	}
}
