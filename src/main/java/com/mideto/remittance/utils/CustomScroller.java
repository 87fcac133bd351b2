/*
 * A Scroller whose scrolls all run for one fixed duration, so a pager that uses it animates page
 * changes at that speed. Both startScroll overloads ignore any duration from the caller and pass
 * the stored one instead.
 */
package com.mideto.remittance.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class CustomScroller extends Scroller {

    private int duration = 0;

    public CustomScroller(Context context, int duration) {
        super(context);
        this.duration = duration;
    }

    /**
     * This constructor leaves duration at 0, so every scroll it starts is given zero duration.
     */
    public CustomScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

}
