/*
 * Click listener that removes the keypad's container from layout with GONE, then dispatches one
 * fixed focus value to the keypad view.
 */
package com.melvivio.nfilter;

import android.view.View;

public class HideClickListener implements View.OnClickListener {
    public final SecureKeypadView keypadView;

    public HideClickListener(SecureKeypadView keypadView) {
        this.keypadView = keypadView;
    }

    @Override
    public void onClick(View v) {
        SecureKeypadView.getContainer(keypadView).setVisibility(View.GONE);
        SecureKeypadView.dispatchFocus(keypadView, 203009789166367937L);
    }
}
