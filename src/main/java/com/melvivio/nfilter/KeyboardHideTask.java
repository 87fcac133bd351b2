/*
 * Runnable that closes the soft keyboard for the given view's window. It reaches the input method
 * service through the activity of the layout held by its owning touch listener.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHideTask implements Runnable {
    public final TouchPostListener owner;
    public final View view;

    public KeyboardHideTask(TouchPostListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        ((InputMethodManager) FilterInputLayout.getActivity(this.owner.holder)
                .getSystemService(NativeCrypto.decodeString(""))).hideSoftInputFromWindow(this.view.getWindowToken(), 2);
    }
}
