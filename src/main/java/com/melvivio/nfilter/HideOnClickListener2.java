/*
 * On click, hides the owning secure keypad's container and then notifies the keypad's listeners
 * with one fixed event code.
 */
package com.melvivio.nfilter;

import android.view.View;

public class HideOnClickListener2 implements View.OnClickListener {
    public final SecureKeypad owner;

    public HideOnClickListener2(SecureKeypad owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Visibility 8 is View.GONE, so the container stops taking layout space before listeners
        // hear the event.
        SecureKeypad.getContainer(owner).setVisibility(8);
        SecureKeypad.notifyListenersFor(owner, 203009789166367937L);
    }
}
