/*
 * For each touch event, posts a ContentTouchTask for the touched view at the front of the owning
 * KeypadPanel's handler queue, and returns false so the touch is not consumed.
 */
package com.melvivio.nfilter;

import android.view.MotionEvent;
import android.view.View;

public class ContentTouchListener implements View.OnTouchListener {

	public final KeypadPanel owner;

	public ContentTouchListener(KeypadPanel _owner) {
		owner = _owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		KeypadPanel.getUiHandler(owner).postAtFrontOfQueue(new ContentTouchTask(this, v));

		return false;

	}

}
