/*
 * Runnable that reads the highlight view's position on screen and passes its y coordinate, with
 * the keyboard's offset, to the controller's showPrompt.
 */
package com.melvivio.nfilter;

public class ScreenLocationReporter implements Runnable {
    public final NFilterChar owner;

    public ScreenLocationReporter(NFilterChar owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Index 0 receives x and index 1 receives y; only y is used.
        int[] locations = new int[2];
        NFilterChar.getHighlightView(owner).getLocationOnScreen(locations);
        NFilterChar.getController(owner).showPrompt(ViewRecycler.decodeString(""), NFilterChar.getKeyboard(owner).getOffset(), locations[1]);
    }
}
