/*
 * Click listener that reapplies the keypad's current key order to its layout, then notifies the
 * keypad's listeners with the value 1000.
 */
package com.melvivio.nfilter;

import android.view.View;

public class LeftClickListener implements View.OnClickListener {
    public final SecureKeypad2 keypad;

    public LeftClickListener(SecureKeypad2 keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        SecureKeypad2.applyKeyLayoutOf(keypad, SecureKeypad2.keyOrderOf(keypad));
        SecureKeypad2.notifyListenersOf(keypad, 1000L);
    }
}
