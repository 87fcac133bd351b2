/*
 * Runnable that hides the soft keyboard for the host's input field, taking the InputMethodManager
 * from the host's activity.
 */
package com.melvivio.nfilter;

import android.view.inputmethod.InputMethodManager;

public class HideKeyboardTask2
    implements Runnable
{

    public final FilterInputLayout host;

    public HideKeyboardTask2(FilterInputLayout filterinputlayout)
    {
        host = filterinputlayout;
    }

    @Override
    public void run()
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)FilterInputLayout.getActivity(host).getSystemService(SecureInputLayout.xorDecode(""));
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        inputmethodmanager.hideSoftInputFromWindow(host.inputField.getWindowToken(), 2);
    }
}
