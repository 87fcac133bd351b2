package com.melvivio.nfilter;

import android.view.View;

/**
 * Listens for forward button click
 */
public class ForwardClickListener implements View.OnClickListener {
    /**
     * reference to the keypad
     */
    public final SecureKeypad2 keypad;

    /**
     * Constructor for the ForwardClickListener.
     *
     * @param keypad keypad to assign listener to
     */
    public ForwardClickListener(SecureKeypad2 keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        SecureKeypad2.notifyListenersOf(keypad, 7265331176354107495L);
    }
}
