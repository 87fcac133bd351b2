/*
 * Touch listener that cancels the keypad view handler's pending what-0 messages when the finger
 * lifts; returning false lets the view still handle the touch.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class ModeTouchListener implements View.OnTouchListener {
    public final SecureKeypadView keypadView;

    public ModeTouchListener(SecureKeypadView keypadView) {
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
