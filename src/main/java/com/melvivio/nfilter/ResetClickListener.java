/*
 * Dismisses the keypad's popups and then notifies its listeners with code -5743565934200411539L,
 * in that order, on every click.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ResetClickListener implements View.OnClickListener {

    public final SecureKeypad keypad;

    public ResetClickListener(final SecureKeypad keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        SecureKeypad.dismissPopups(keypad);
        SecureKeypad.notifyListenersFor(keypad, -5743565934200411539L);
    }
}
