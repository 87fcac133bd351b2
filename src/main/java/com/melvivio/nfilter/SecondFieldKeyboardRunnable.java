/*
 * When run, hides the soft keyboard from KeypadPanel's second input field, using the window token
 * of that field. The system service name comes from LayoutController.decodeString, and the result
 * is cast to InputMethodManager.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class SecondFieldKeyboardRunnable implements Runnable {

    public final KeypadPanel keypadPanel;

    public SecondFieldKeyboardRunnable(final KeypadPanel keypadPanel) {
        this.keypadPanel = keypadPanel;
    }

    @Override
    public void run() {
        final Context activity = KeypadPanel.getActivity(keypadPanel);
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(LayoutController.decodeString(""));
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(keypadPanel.secondInputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
