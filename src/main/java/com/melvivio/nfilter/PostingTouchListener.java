/*
 * For each touch event, posts an ImeHideTask for the touched view at the front of the owning
 * KeypadPanel's handler queue, and returns false so the touch still propagates.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class PostingTouchListener implements View.OnTouchListener {

	public final KeypadPanel owner;

	public PostingTouchListener(KeypadPanel _owner) {
		owner = _owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		KeypadPanel.getUiHandler(owner).postAtFrontOfQueue(
				new ImeHideTask(this, v));

		return false;
	}

}
