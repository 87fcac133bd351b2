/*
 * Touch handler for keypad keys. On press it stores, as the host's last index, what randomExcept
 * returns for 10 and the touched key's tag, and shows that button pressed. On release it clears
 * the same button and reports the click with the stored positions.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class KeyPressTouchListener implements View.OnTouchListener {

    public final NFilterKeypadView host;
    public final int[]          positions;

    public KeyPressTouchListener(final NFilterKeypadView host, final int[] positions) {
        this.host = host;
        this.positions = positions;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The tag is parsed as an integer, so each key view needs a numeric tag.
            NFilterKeypadView.setLastIndex(host, host.randomExcept(10, Integer.valueOf(NFilterKeypadView.getTagValueOf(host, v)).intValue()));
            host.buttons[NFilterKeypadView.getLastIndex(host)].setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Release reuses the index stored on press, so an UP without a DOWN acts on whatever
            // index was stored last.
            host.buttons[NFilterKeypadView.getLastIndex(host)].setPressed(false);
            NFilterKeypadView.onKeyClickedOf(host, v, positions);
        }
        // Returning false lets the view's own press and click handling still run.
        return false;
    }
}
