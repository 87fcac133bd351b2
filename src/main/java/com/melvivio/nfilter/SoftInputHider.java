/*
 * Runnable that closes the soft keyboard for the given view's window. It reaches the input method
 * service through the activity of the layout its owning field touch listener holds.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputHider implements Runnable {
    public final FieldTouchListener owner;
    public final View view;

    public SoftInputHider(FieldTouchListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        ((InputMethodManager) SecureInputLayout.getActivity(this.owner.fieldHelper)
                .getSystemService(IntegrityChecker.decodeString(""))).hideSoftInputFromWindow(this.view.getWindowToken(), 2);
    }
}
