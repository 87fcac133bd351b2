package com.melvivio.nfilter;

/**
 * Gesture listener of the character keypad view: it consumes no gesture ({@link EmptyGestureListener}).
 */
public class KeypadGestureListener extends EmptyGestureListener {

	public KeypadGestureListener(SecureKeypadView2 owner) {
		super(owner);
	}
}
