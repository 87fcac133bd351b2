/*
 * Runnable that reads the highlight view's window position and asks the controller to show a
 * prompt, passing the keyboard's offset and that view's y coordinate.
 */
package com.melvivio.nfilter;

public class CharLocationRunnable implements Runnable {
    public final NFilterChar filterChar;

    public CharLocationRunnable(NFilterChar filterChar) {
        this.filterChar = filterChar;
    }

    @Override
    public void run() {
        // getLocationInWindow fills index 0 with x and index 1 with y, and only y is used.
        int[] loc = new int[2];
        NFilterChar.getHighlightView(filterChar).getLocationInWindow(loc);
        NFilterChar.getController(filterChar).showPrompt(ProcessChecker.decodeString(""),
                NFilterChar.getKeyboard(filterChar).getOffset(),
                loc[1]);
    }
}
