/*
 * Click listener that passes the clicked view and the key array given at construction to the
 * layout's key click handling.
 */
package com.melvivio.nfilter;

import android.view.View;

public class GridClickListener implements View.OnClickListener {
    public final KeypadLayout layout;
    public final int[] keys;

    public GridClickListener(KeypadLayout layout, int[] keys) {
        this.layout = layout;
        this.keys = keys;
    }

    @Override
    public void onClick(View v) {
        KeypadLayout.handleKeyClick(layout, v, keys);
    }
}
