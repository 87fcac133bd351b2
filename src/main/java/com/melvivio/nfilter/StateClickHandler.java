/*
 * Click listener that moves the owning secure keypad to one fixed state, except when its keyboard
 * is in mode 1 or 2, where the click does nothing.
 */
package com.melvivio.nfilter;

import android.view.View;

public class StateClickHandler implements View.OnClickListener {
    public final SecureKeypad owner;

    public StateClickHandler(SecureKeypad owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.keyboard.getMode() == 2 || owner.keyboard.getMode() == 1)
            return;
        SecureKeypad.setState(owner, 854218771530054135L);
    }
}
