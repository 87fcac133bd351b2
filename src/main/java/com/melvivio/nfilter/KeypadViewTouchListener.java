/*
 * Touch listener that cancels the keypad handler's pending what-0 messages when the finger lifts,
 * and returns false so normal click handling continues.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class KeypadViewTouchListener implements View.OnTouchListener {
    public final NFilterKeypadView keypad;

    public KeypadViewTouchListener(NFilterKeypadView keypad) {
        this.keypad = keypad;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            keypad.handler.removeMessages(0);
        }
        return false;
    }
}
