/*
 * Runnable that asks the container and root layouts to redraw, then sets the container's margin so
 * its bottom edge sits at the given offset less the status bar height. It then shows both the
 * container and the keypad.
 */
package com.melvivio.nfilter;

import android.widget.RelativeLayout;

import com.melvivio.nfilter.util.NFilterUtils;

public class LayoutUpdater implements Runnable {
    public final SecureInputLayout owner;
    public final int topOffset;

    public LayoutUpdater(SecureInputLayout owner, int topOffset) {
        this.owner = owner;
        this.topOffset = topOffset;
    }

    @Override
    public void run() {
        SecureInputLayout.getContainerLayout(owner).postInvalidate();
        SecureInputLayout.getRootLayout(owner).postInvalidate();
        // -1 is MATCH_PARENT width and -2 WRAP_CONTENT height; these new params replace the
        // container's earlier ones.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        // Offset 1500, status bar 60 and container height 400 give a margin of 1040. The height is
        // the last measured one, so an unmeasured container counts as 0.
        params.topMargin = topOffset - NFilterUtils.getStatusBarHeight(SecureInputLayout.getActivity(owner)) -
                           SecureInputLayout.getContainerLayout(owner).getHeight();
        SecureInputLayout.getContainerLayout(owner).setLayoutParams(params);
        SecureInputLayout.getContainerLayout(owner).setVisibility(0);
        SecureInputLayout.getKeypadLayout(owner).setVisibility(0);
    }
}
