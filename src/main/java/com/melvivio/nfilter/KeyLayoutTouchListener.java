/*
 * Touch listener that cancels the helper handler's pending what-0 messages when the finger lifts,
 * and returns false so normal click handling still runs.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class KeyLayoutTouchListener implements View.OnTouchListener {
    public final KeyLayoutHelper helper;

    public KeyLayoutTouchListener(KeyLayoutHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            helper.handler.removeMessages(0);
        }
        return false;
    }
}
