/*
 * Runnable that moves the tip layout's top to 27% of the display height plus the status bar
 * height, then makes it visible.
 */
package com.melvivio.nfilter;

import android.widget.LinearLayout;

public class LayoutTopAdjuster implements Runnable {
    public final KeypadLayout owner;

    public LayoutTopAdjuster(KeypadLayout owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LinearLayout tipLayout = KeypadLayout.getTipLayout(owner);
        double height = KeypadLayout.getDisplayHeight(owner);
        Double.isNaN(height);
        double top = 0.27 * height;
        double statusBar = KeypadLayout.getStatusBarHeight(owner);
        Double.isNaN(statusBar);
        // For example, a 2000 px display and a 60 px status bar give 540 + 60 = 600; fractions are
        // cut off toward zero.
        int offset = (int) (top + statusBar);
        tipLayout.setTop(offset);
        KeypadLayout.getTipLayout(owner).setVisibility(0);
    }
}
