/*
 * Click listener that applies the keypad view's current key values back onto its keys, passing
 * true as the flag.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ModeClickListener implements View.OnClickListener {
    public final SecureKeypadView keypadView;

    public ModeClickListener(SecureKeypadView keypadView) {
        this.keypadView = keypadView;
    }

    @Override
    public void onClick(View v) {
        SecureKeypadView.applyKeys(keypadView, SecureKeypadView.getKeyValues(keypadView), true);
    }
}
