/*
 * Runnable that hides the soft keyboard for the window holding the layout's second edit text,
 * using the service it looks up from the layout's activity.
 */
package com.melvivio.nfilter;

import android.view.inputmethod.InputMethodManager;

public class HideKeyboardRunnable implements Runnable {
    public final SecureInputLayout layout;

    public HideKeyboardRunnable(SecureInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager)
                SecureInputLayout.getActivity(layout).getSystemService(CallRecord.decodeString(""));
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        imm.hideSoftInputFromWindow(layout.secondEditText.getWindowToken(), 2);
    }
}
