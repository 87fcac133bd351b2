/*
 * On a click, closes the keypad's popups, then moves the keypad to one fixed state when the
 * current state and keyboard mode allow it.
 */
package com.melvivio.nfilter;

import android.view.View;

public class BackspaceClickListener implements View.OnClickListener {
    public final SecureKeypad keypad;

    public BackspaceClickListener(SecureKeypad keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        SecureKeypad.dismissPopups(keypad);
        if (SecureKeypad.getState(keypad) == -7938207085153043026L) {
            SecureKeypad.setState(keypad, -8357371130264045198L);
            return;
        }
        // Outside the state handled above, keyboard mode 2 or the excluded state leaves the state
        // unchanged.
        if (keypad.keyboard.getMode() != 2 && SecureKeypad.getState(keypad) != -4249568308525616876L) {
            SecureKeypad.setState(keypad, -8357371130264045198L);
        }
    }
}
