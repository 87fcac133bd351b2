/*
 * On click, hides the secure keypad's container and notifies its listeners with the same code the
 * serial keypad's background click sends.
 */
package com.melvivio.nfilter;

import android.view.View;

public class HideNotifyClickListener implements View.OnClickListener {
    public final SecureKeypad keypad;

    public HideNotifyClickListener(SecureKeypad secureKeypad) {
        keypad = secureKeypad;
    }

    @Override
    public void onClick(View v) {
        // 8 is View.GONE, so the container also gives up its layout space.
        SecureKeypad.getContainer(this.keypad).setVisibility(8);
        SecureKeypad.notifyListenersFor(this.keypad, 203009789166367937L);
    }
}
