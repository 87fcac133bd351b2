package com.ellazo.android.fido.client;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Counts the swipes on the client's screens; reset when an operation ends.
 */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static int swipeCount = 0;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		swipeCount++;
		return true;
	}

	public static void reset() {
		swipeCount = 0;
	}
}
