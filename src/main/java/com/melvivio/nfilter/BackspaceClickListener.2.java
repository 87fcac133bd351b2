package com.melvivio.nfilter;

import android.view.View;

public class BackspaceClickListener implements android.view.View.OnClickListener {
	public final KeyLayoutHelper owner;
	
	public BackspaceClickListener(KeyLayoutHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.onStop();
	}

}
