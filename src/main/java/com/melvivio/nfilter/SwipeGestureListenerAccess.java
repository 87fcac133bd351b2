package com.melvivio.nfilter;

/**
 * Marker type of {@link SwipeGestureListener}'s constructor that {@link GestureTouchListener2} uses.
 */
final class SwipeGestureListenerAccess {
	private SwipeGestureListenerAccess() {
	}
}
