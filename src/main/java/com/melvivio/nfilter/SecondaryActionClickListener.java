/*
 * On click, calls the keypad view's dispatchFocus with code -5743565934200411539L; the clicked
 * view itself is not used.
 */
package com.melvivio.nfilter;

import android.view.View;

public class SecondaryActionClickListener implements View.OnClickListener {

    public final SecureKeypadView keypad;

    public SecondaryActionClickListener(final SecureKeypadView keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        SecureKeypadView.dispatchFocus(keypad, -5743565934200411539L);
    }
}
