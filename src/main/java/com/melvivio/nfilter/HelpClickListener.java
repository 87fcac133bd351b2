/*
 * Click listener that closes the keypad's popups first, then passes the clicked view to the
 * keypad's key click handling.
 */
package com.melvivio.nfilter;

import android.view.View;

public class HelpClickListener implements View.OnClickListener {
    public final SecureKeypad keypad;

    public HelpClickListener(SecureKeypad keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        SecureKeypad.dismissPopups(keypad);
        SecureKeypad.handleKeyClick(keypad, v);
    }
}
