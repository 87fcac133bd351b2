/*
 * Runnable that reads the loading view's position in its window and passes its y coordinate, with
 * the layout config's offset, to the keypad's compact layout.
 */
package com.melvivio.nfilter;

public class LocationReporter implements Runnable {
    public final NFilterSerialNum owner;

    public LocationReporter(NFilterSerialNum owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int[] locations = new int[2];
        // Index 0 of the array receives x and index 1 receives y; only y is used.
        NFilterSerialNum.getLoadingView(owner).getLocationInWindow(locations);
        NFilterSerialNum.getKeypad(owner).layoutCompact(KeyManager.decodeString(""), NFilterSerialNum.getLayoutConfig(owner).getOffset(), locations[1]);
    }
}
