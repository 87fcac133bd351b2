/*
 * Runnable that closes the soft keyboard for the given view's window. It reaches the input method
 * service through the activity of the panel behind its owning touch listener.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ImeHideTask implements Runnable {
    public final PostingTouchListener owner;
    public final View view;

    public ImeHideTask(PostingTouchListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        ((InputMethodManager) KeypadPanel.getActivity(this.owner.owner)
                .getSystemService(ProcessChecker.decodeString(""))).hideSoftInputFromWindow(this.view.getWindowToken(), 2);
    }
}
