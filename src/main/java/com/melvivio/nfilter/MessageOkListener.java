/*
 * Dialog button listener with no action, so pressing its button only lets the dialog close by its
 * default behaviour.
 */
package com.melvivio.nfilter;

import android.content.DialogInterface;

public class MessageOkListener implements DialogInterface.OnClickListener {
    public final DialogPresenter presenter;

    public MessageOkListener(DialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 빈 콜백
    }
}
