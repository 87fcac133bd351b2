/*
 * On a long click, removes any pending message 0 from the host's handler and sends a fresh one, so
 * one stays queued. Returns true to consume the event.
 */
package com.melvivio.nfilter;

import android.view.View;

public class LongClickResetListener implements View.OnLongClickListener {

    public final SecureKeypad2 host;

    public LongClickResetListener(SecureKeypad2 view) {
        this.host = view;
    }

    @Override
    public boolean onLongClick(View v) {
        final SecureKeypad2 host = this.host;
        host.handler.removeMessages(0);
        host.handler.sendEmptyMessage(0);
        return true;
    }
}
