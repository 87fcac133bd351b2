/*
 * When run, moves the keypad's top bar down to the stored status bar height and then shows it.
 * That height is zero unless the keypad was built with a custom view.
 */
package com.melvivio.nfilter;

import android.view.View;

public class LayoutPositionTask implements Runnable {

    public final KeypadLayout keypad;

    public LayoutPositionTask(final KeypadLayout keypad) {
        this.keypad = keypad;
    }

    @Override
    public void run() {
        final KeypadLayout keypad2 = this.keypad;
        int statusBarHeight = KeypadLayout.getStatusBarHeight(keypad2);
        KeypadLayout.getTopBar(keypad2).setTop(statusBarHeight);
        KeypadLayout.getTopBar(keypad2).setVisibility(View.VISIBLE);
    }
}
