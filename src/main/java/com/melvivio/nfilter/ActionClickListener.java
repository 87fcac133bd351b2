/*
 * Click listener that forwards every tap, whatever view it came from, by notifying the keypad's
 * listeners with one fixed event code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final NFilterKeypadView keypad;

    public ActionClickListener(NFilterKeypadView keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        NFilterKeypadView.notifyListenersOf(keypad, 660169175562888022L);
    }
}
