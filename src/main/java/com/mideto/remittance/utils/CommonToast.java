/*
 * Shows a standard Toast for the stored activity; showToast builds a new Toast on each call
 * instead of showing this instance.
 */
package com.mideto.remittance.utils;

import android.app.Activity;
import android.widget.Toast;

public class CommonToast extends Toast {

    Activity activity = null;

    public CommonToast(Activity context) {
        super(context);
        this.activity = context;
    }

    public void showToast(final String message, final int longShort) {
        Toast.makeText(activity, message, longShort).show();
    }

}
