/*
 * Places the numeric keypad view at the vertical window position of the keypad root, using the
 * size from the keypad config.
 */
package com.melvivio.nfilter;

public class LocationRunnable implements Runnable {
	public final NFilterNum filterNum;
	
	public LocationRunnable(NFilterNum f) {
		filterNum = f;
	}
	
	@Override public void run() {
		final int[] coordinates = new int[2];
		// coordinates[1] is the y position in the window. It is only meaningful after the root has
		// been laid out.
		NFilterNum.keypadRootOf(filterNum).getLocationInWindow(coordinates);
		NFilterNum.keypadViewOf(filterNum).showAt(
				ProcessChecker.decodeString(""), 
				NFilterNum.keypadConfigOf(filterNum).getSize(), 
				coordinates[1]);
	}
}
