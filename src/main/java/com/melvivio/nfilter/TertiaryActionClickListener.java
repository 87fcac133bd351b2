/*
 * Notifies the keypad's listeners with code 7265331176354107495L on click; it differs from the
 * primary listener only in that code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class TertiaryActionClickListener implements View.OnClickListener {

    public final SecureKeypad2 keypad;

    public TertiaryActionClickListener(final SecureKeypad2 keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        SecureKeypad2.notifyListenersOf(keypad, 7265331176354107495L);
    }
}
