package com.melvivio.nfilter;

/**
 * Image button of the numeric keypad that opens the security settings dialog ({@link SubmitClickListener}).
 */
public class HiddenButtonClickListener extends SubmitClickListener {

	public HiddenButtonClickListener(NFilterNum owner, int index, int sequence) {
		super(owner, index, sequence);
	}
}
