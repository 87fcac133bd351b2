/*
 * Syncs a toggle button with the presenter's configured flag.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.widget.ToggleButton;

public class ToggleClickListener2 implements View.OnClickListener {
	public final DialogPresenter request;
	
	public ToggleClickListener2(DialogPresenter r) {
		request = r;
	}
		
	@Override
	public void onClick(View v) {
		ToggleButton toggle = (ToggleButton)v;
		DialogPresenter.setConfigured(request, toggle.isChecked());
		// Writes the flag from the click, then shows the value the presenter reports, so the
		// button follows the stored flag rather than the raw click.
		toggle.setChecked(DialogPresenter.isConfigured(request));
	}
}
