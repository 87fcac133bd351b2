/*
 * Forwards a click to SecureKeypad.notifyListenersFor with the owning keypad and a fixed long code
 * that differs from CancelClickListener's.
 */
package com.melvivio.nfilter;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {

    public final SecureKeypad owner;

    public CloseClickListener(SecureKeypad _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(View v) {
        SecureKeypad.notifyListenersFor(owner, -5743565934200411539L);
    }

}
