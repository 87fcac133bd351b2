/*
 * On click, asks the owning NFilterKeypadView for its shuffled keys and repopulates its buttons
 * with them, passing true.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ToggleClickListener3 implements View.OnClickListener {

    public final NFilterKeypadView owner;

    public ToggleClickListener3(NFilterKeypadView _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(View v) {
        NFilterKeypadView.populateButtonsOf(owner,
                NFilterKeypadView.getShuffledKeys(owner), true);
    }
}
