/*
 * On click, hides the owning keypad view's layout and then tells that view's listeners, passing
 * one fixed event code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class HideViewClickListener2 implements View.OnClickListener {
    public final NFilterKeypadView owner;

    public HideViewClickListener2(NFilterKeypadView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Visibility 8 is View.GONE; hiding comes first, so listeners run after the layout has
        // already gone.
        NFilterKeypadView.getKeypadLayout(owner).setVisibility(8);
        NFilterKeypadView.notifyListenersOf(owner, 203009789166367937L);
    }
}
