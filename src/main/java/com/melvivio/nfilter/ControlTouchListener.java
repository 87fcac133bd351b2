/*
 * Touch listener that cancels pending what-0 messages on the keypad view's handler when a finger
 * lifts; returning false lets the view handle the touch as usual.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class ControlTouchListener implements View.OnTouchListener {
    public final SecureKeypadView2 keypadView;

    public ControlTouchListener(SecureKeypadView2 keypadView) {
        this.keypadView = keypadView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            keypadView.handler.removeMessages(0);
        }
        return false;
    }
}
