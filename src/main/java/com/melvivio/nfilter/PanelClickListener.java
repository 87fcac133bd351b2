package com.melvivio.nfilter;

import android.view.View;

public class PanelClickListener implements View.OnClickListener {
	public final SecureKeypadView panel;
	
	public PanelClickListener(SecureKeypadView v) {
		panel = v;
	}
		
	@Override 
	public void onClick(View v) {
		panel.onStop();
	}
}
