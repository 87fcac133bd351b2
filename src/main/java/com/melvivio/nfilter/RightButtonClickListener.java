package com.melvivio.nfilter;

/**
 * Cancel button of the numeric keypad: returns RESULT_CANCELED with code 110 ({@link FocusClickListener}).
 */
public class RightButtonClickListener extends FocusClickListener {

	public RightButtonClickListener(NFilterNum owner) {
		super(owner);
	}
}
