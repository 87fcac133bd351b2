package com.melvivio.nfilter;

import android.view.View;

/**
 * Listens for extra button click
 */
public class SecondaryClickListener implements View.OnClickListener {
    /**
     * reference to the keypad
     */
    public final SecureKeypad2 keypad;

    /**
     * Constructor for the SecondaryClickListener.
     *
     * @param keypad keypad to assign listener to
     */
    public SecondaryClickListener(SecureKeypad2 keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        SecureKeypad2.notifyListenersOf(keypad, 660169175562888022L);
    }
}
