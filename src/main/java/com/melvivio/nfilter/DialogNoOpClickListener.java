/*
 * Dialog button listener that keeps its DialogPresenter but does nothing on click, so only the
 * dialog's own default handling applies.
 */
package com.melvivio.nfilter;

import android.content.DialogInterface;

public class DialogNoOpClickListener implements DialogInterface.OnClickListener {

	public final DialogPresenter owner;
	public DialogNoOpClickListener(DialogPresenter _owner) {
		owner = _owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
