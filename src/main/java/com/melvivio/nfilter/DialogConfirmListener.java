/*
 * Handles the positive button of an alert raised by the filter view: it closes the view's tracked
 * dialog and the clicked one, then ends the view with error code 990.
 */
package com.melvivio.nfilter;

import android.content.DialogInterface;

public class DialogConfirmListener implements DialogInterface.OnClickListener {

    public final NFilterView nFilterView;

    public DialogConfirmListener(final NFilterView nFilterView) {
        this.nFilterView = nFilterView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Dismisses only while the view still holds a showing dialog, and clears the field
            // afterwards so a later click does not dismiss it again.
            if (nFilterView.dialog != null && nFilterView.dialog.isShowing()) {
                nFilterView.dialog.dismiss();
                dialog.dismiss();
                nFilterView.dialog = null;
            }

            // Runs on every positive click, even when no dialog was tracked.
            nFilterView.finishWithError(990);
        }
    }
}
