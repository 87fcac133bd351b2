/*
 * Dialog button listener that restarts the app through the checker, whichever button was pressed.
 */
package com.melvivio.nfilter;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public final ProcessChecker checker;

    public DismissClickListener(ProcessChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        checker.restartApp();
    }
}
