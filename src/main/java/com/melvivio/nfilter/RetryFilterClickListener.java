/*
 * Captures the arguments of a keypad request and, on click, clears the filter's showing flag and
 * calls showKeypad again with those values. The position goes out as a string, the constructor's
 * _height is sent as extra, and the two false flags and the 1 are fixed for every retry.
 */
package com.melvivio.nfilter;

import android.view.View;

public class RetryFilterClickListener implements View.OnClickListener {
	public final int extra;
	public final NFilter filter;
	public final long timestamp;
	public final int limit;
	public final String label;
	public final View view;
	public final int position;
	public final String title;
	public final String subtitle;

	public RetryFilterClickListener(NFilter _filter, View _view, long _timestamp,
			String _label, int _position, String _title, String _subtitle,
			int _height, int _limit) {
		filter = _filter;
		view = _view;
		timestamp = _timestamp;
		label = _label;
		position = _position;
		title = _title;
		subtitle = _subtitle;
		extra = _height;
		limit = _limit;
	}

	@Override
	public void onClick(View v) {

		NFilter.setShowing(filter, false);
		NFilter.showKeypad(filter, view, timestamp, label, "" + position, title,
				subtitle, extra, false, false, 1, limit);
	}
}
