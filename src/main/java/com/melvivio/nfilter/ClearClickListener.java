/*
 * Click listener that sets the helper's state to one fixed value on every tap, whichever view was
 * clicked.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ClearClickListener implements View.OnClickListener {
    public final KeyLayoutHelper helper;

    public ClearClickListener(KeyLayoutHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        KeyLayoutHelper.setState(helper, -5743565934200411539L);
    }
}
