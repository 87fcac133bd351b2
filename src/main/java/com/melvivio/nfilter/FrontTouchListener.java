/*
 * On every touch, posts an ImeDismissTask for the touched view at the front of the
 * SecureInputLayout's handler queue, ahead of pending messages, without consuming the event.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class FrontTouchListener implements View.OnTouchListener {

	public final SecureInputLayout owner;
	public FrontTouchListener(SecureInputLayout _owner) {
		owner = _owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		SecureInputLayout.getHandler(owner).postAtFrontOfQueue(
				new ImeDismissTask(this, v));
		return false;

	}

}
