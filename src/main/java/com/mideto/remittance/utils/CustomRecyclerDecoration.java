/*
 * Gives every RecyclerView item the same top gap in pixels, the first item included; the super
 * call leaves the other sides at zero.
 */
package com.mideto.remittance.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerDecoration extends RecyclerView.ItemDecoration {

    private final int topOffset;

    public CustomRecyclerDecoration(int topOffset) {
        this.topOffset = topOffset;
    }

    @Override
    public void getItemOffsets(
            Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Set after the super call so that the gap replaces the zero top that the default sets.
        outRect.top = topOffset;
    }

}
