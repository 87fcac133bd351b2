/*
 * Forwards a click to SecureKeypad.notifyListenersFor with the owning keypad and a fixed long
 * code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {

    public final SecureKeypad owner;

    public CancelClickListener(SecureKeypad _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(View v) {
        SecureKeypad.notifyListenersFor(owner, 660169175562888022L);
    }

}
