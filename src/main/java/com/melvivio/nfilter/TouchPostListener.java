/*
 * On every touch, posts a KeyboardHideTask for the touched view at the front of the holder's
 * handler queue. Returns false so the view still handles the touch itself.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class TouchPostListener implements View.OnTouchListener {

    public final FilterInputLayout holder;

    public TouchPostListener(FilterInputLayout view) {
        this.holder = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final FilterInputLayout holder = this.holder;
        final View view = v;
        holder.handler.postAtFrontOfQueue(new KeyboardHideTask(this, view));
        return false;
    }
}
