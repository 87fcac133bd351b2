/*
 * GestureDetector callbacks that keep no state. Every boolean callback returns false and the void
 * callbacks do nothing, so this listener claims no down, tap, scroll or fling. Any gesture
 * handling for the keypad has to come from other listeners.
 */
package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener of the character keypad: it consumes no gesture (taps go to
 * {@link EditorDoubleTapListener}).
 */
public class TouchHandler implements GestureDetector.OnGestureListener {
	public final SecureKeypad keypad;

	public TouchHandler(SecureKeypad keypad) {
		this.keypad = keypad;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Scrolls are left unclaimed, so dragging across keys is not handled here.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Flings are not claimed either, whatever their speed or direction.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
