/*
 * Runnable that closes the soft keyboard for the given view's window. It gets the input method
 * service from the activity of the layout behind its owning touch listener.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ImeDismissTask implements Runnable {
    public final FrontTouchListener owner;
    public final View view;

    public ImeDismissTask(FrontTouchListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        ((InputMethodManager) SecureInputLayout.getActivity(this.owner.owner)
                .getSystemService(NativeCrypto.decodeString(""))).hideSoftInputFromWindow(this.view.getWindowToken(), 2);
    }
}
