package com.melvivio.nfilter;

/**
 * Reset key of the character keypad view: lays the keys out again ({@link SecureKeypadClickListener}).
 */
public class ResetKeyClickListener extends SecureKeypadClickListener {

	public ResetKeyClickListener(SecureKeypadView2 owner) {
		super(owner);
	}
}
