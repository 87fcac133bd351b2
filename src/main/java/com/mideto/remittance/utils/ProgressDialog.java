/*
 * Shows a progress indicator dialog in the DialogBase style, inflated from the progress layout and
 * displayed at once by show.
 */
package com.mideto.remittance.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;

public class ProgressDialog extends Dialog {
    public ProgressDialog(Context context) {
        super(context, R.style.DialogBase);
    }

    public static ProgressDialog show(Context context, boolean cancelable) {        
        ProgressDialog dialog = new ProgressDialog(context);

        // The context must be a BaseActivity; any other context type throws ClassCastException at
        // this cast.
        View container = ((BaseActivity)context).getLayoutInflater().inflate(R.layout.dialog_progress, null, false);

        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(null);
        dialog.setContentView(container);
        dialog.show();

        return dialog;
    }
}
