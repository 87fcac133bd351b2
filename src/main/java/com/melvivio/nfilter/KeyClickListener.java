/*
 * Click listener that records a key press on the secure keypad, passing the clicked view together
 * with the index and tag arrays captured at construction.
 */
package com.melvivio.nfilter;

import android.view.View;

public class KeyClickListener implements View.OnClickListener {
    public final SecureKeypad2 keypad;
    public final int[] indices;
    public final int[] tags;

    public KeyClickListener(SecureKeypad2 keypad, int[] indices, int[] tags) {
        this.keypad = keypad;
        this.indices = indices;
        this.tags = tags;
    }

    @Override
    public void onClick(View v) {
        SecureKeypad2.recordKeyPressOf(keypad, v, indices, tags);
    }
}
