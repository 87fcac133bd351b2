package com.melvivio.nfilter;

import android.view.View;

/**
 * Click listener that invokes the forward button action
 */
public class ForwardTouchListener implements View.OnClickListener {
    /**
     * reference to the keypad
     */
    public final SecureKeypad keypad;

    /**
     * Constructor for the ForwardTouchListener.
     *
     * @param keypad keypad to assign this button to
     */
    public ForwardTouchListener(SecureKeypad keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        SecureKeypad.notifyListenersFor(keypad, 7265331176354107495L);
    }
}
