/*
 * Forwards each click to the owning KeyLayoutHelper's onStop, without looking at which view was
 * clicked.
 */
package com.melvivio.nfilter;

import android.view.View;

public class BackspaceStopClickListener implements android.view.View.OnClickListener {
	public final KeyLayoutHelper owner;
	
	public BackspaceStopClickListener(KeyLayoutHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.onStop();
	}

}
