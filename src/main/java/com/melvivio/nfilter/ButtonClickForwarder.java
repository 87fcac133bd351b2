/*
 * Turns a click on the view it listens to into a call to the owning keypad layout's onStop.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ButtonClickForwarder implements View.OnClickListener {
    public final KeypadLayout owner;

    public ButtonClickForwarder(KeypadLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onStop();
    }
}
