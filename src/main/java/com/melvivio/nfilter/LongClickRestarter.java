/*
 * Long-press listener that dismisses the keypad's popups, then drops any queued message 0 and
 * sends a new one, so only that one stays pending.
 */
package com.melvivio.nfilter;

import android.view.View;

public class LongClickRestarter implements View.OnLongClickListener {
    public final SecureKeypad owner;

    public LongClickRestarter(SecureKeypad owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        SecureKeypad.dismissPopups(owner);
        owner.uiHandler.removeMessages(0);
        owner.uiHandler.sendEmptyMessage(0);
        // Returning true consumes the long press, so no click is also delivered.
        return true;
    }
}
