/*
 * On click, reads the helper's current mode and hands it back to KeyLayoutHelper.switchLayout.
 * Which layout comes next is therefore decided entirely inside KeyLayoutHelper.
 */
package com.melvivio.nfilter;

import android.view.View;

public class ToggleLayoutClickListener implements View.OnClickListener {

    public final KeyLayoutHelper keyLayoutHelper;

    public ToggleLayoutClickListener(final KeyLayoutHelper keyLayoutHelper) {
        this.keyLayoutHelper = keyLayoutHelper;
    }

    @Override
    public void onClick(View view) {
        KeyLayoutHelper.switchLayout(keyLayoutHelper, KeyLayoutHelper.currentMode(keyLayoutHelper));
    }
}
