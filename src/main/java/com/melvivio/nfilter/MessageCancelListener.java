/*
 * Dialog button listener that finishes the activity held by the presenter, closing that screen
 * whichever button it is attached to.
 */
package com.melvivio.nfilter;

import android.content.DialogInterface;

public class MessageCancelListener implements DialogInterface.OnClickListener {
    public final DialogPresenter presenter;

    public MessageCancelListener(DialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogPresenter.getActivity(presenter).finish();
    }
}
