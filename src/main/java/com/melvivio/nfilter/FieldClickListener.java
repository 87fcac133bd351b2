/*
 * Forwards a click on whatever view it is attached to as one fixed notification code to the
 * listeners of the keypad passed in at construction.
 */
package com.melvivio.nfilter;

import android.view.View;

public class FieldClickListener implements View.OnClickListener {
    public final NFilterKeypadView keypad;

    public FieldClickListener(NFilterKeypadView keypadView) {
        keypad = keypadView;
    }

    @Override
    public void onClick(View view) {

        NFilterKeypadView.notifyListenersOf(this.keypad, -5743565934200411539L);

    }
}
