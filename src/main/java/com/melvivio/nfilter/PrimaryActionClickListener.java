/*
 * Forwards a click to the keypad by notifying its listeners with code -5743565934200411539L, the
 * same code that the reset and secondary listeners pass.
 */
package com.melvivio.nfilter;

import android.view.View;

public class PrimaryActionClickListener implements View.OnClickListener {

    public final SecureKeypad2 keypad;

    public PrimaryActionClickListener(final SecureKeypad2 keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        SecureKeypad2.notifyListenersOf(keypad, -5743565934200411539L);
    }
}
