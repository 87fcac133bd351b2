package com.melvivio.nfilter;

import android.view.View;

/**
 * Key button of the numeric keypad view: enters the key with its dummy digits.
 */
public class DummyKeyClickListener implements View.OnClickListener {
	public final NFilterKeypadView host;
	public final int[] positions;

	public DummyKeyClickListener(NFilterKeypadView host, int[] positions) {
		this.host = host;
		this.positions = positions;
	}

	@Override
	public void onClick(View v) {
		NFilterKeypadView.onKeyClickedOf(host, v, positions);
	}
}
