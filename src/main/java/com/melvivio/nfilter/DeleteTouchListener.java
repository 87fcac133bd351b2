package com.melvivio.nfilter;

/**
 * Stops the repeated delete when the delete key is released ({@link KeyLayoutTouchListener}).
 */
public class DeleteTouchListener extends KeyLayoutTouchListener {

	public DeleteTouchListener(KeyLayoutHelper owner) {
		super(owner);
	}
}
