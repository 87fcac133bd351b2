/*
 * Hides the soft keyboard attached to the secure layout's edit text, looking up the input method
 * service through the layout's activity.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.melvivio.nfilter.util.SecurityHelper;

public class HideInputRunnable implements Runnable {

    public final SecureInputLayout secureInputLayout;

    public HideInputRunnable(final SecureInputLayout secureInputLayout) {
        this.secureInputLayout = secureInputLayout;
    }

    @Override
    public void run() {
        final Context activity = SecureInputLayout.getActivity(secureInputLayout);
        // The service name comes from a decoded string, and the result is cast to
        // InputMethodManager.
        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(SecurityHelper.decodeString(""));
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was forced open.
        imm.hideSoftInputFromWindow(secureInputLayout.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
