/*
 * Click listener that refills the keypad's buttons from its shuffled key list with the flag true,
 * then notifies its listeners with 1000.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {
    public final NFilterKeypadView keypad;

    public ToggleClickListener(NFilterKeypadView keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        NFilterKeypadView.populateButtonsOf(keypad, NFilterKeypadView.getShuffledKeys(keypad), true);
        NFilterKeypadView.notifyListenersOf(keypad, 1000L);
    }
}
