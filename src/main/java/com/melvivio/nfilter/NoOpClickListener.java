/*
 * Click listener whose handler does nothing; the keypad view it holds is never read.
 */
package com.melvivio.nfilter;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {

    public final SecureKeypadView2 keypadView;

    public NoOpClickListener(final SecureKeypadView2 keypadView) {
        this.keypadView = keypadView;
    }

    @Override
    public void onClick(View v) {
        // no-op
    }
}
