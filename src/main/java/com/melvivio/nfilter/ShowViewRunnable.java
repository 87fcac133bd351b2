package com.melvivio.nfilter;

import android.view.View;

/**
 * Runnable to make the keypad container visible.
 */
public class ShowViewRunnable implements Runnable {
    /**
     * reference to keypad layout to be made visible
     */
    public final KeypadLayout keypadLayout;

    /**
     * Constructor for ShowViewRunnable
     *
     * @param keypadLayout keypad layout to be made visible
     */
    public ShowViewRunnable(KeypadLayout keypadLayout) {
        this.keypadLayout = keypadLayout;
    }

    @Override
    public void run() {
        KeypadLayout.getKeypadContainer(keypadLayout).setVisibility(View.VISIBLE);
    }
}
