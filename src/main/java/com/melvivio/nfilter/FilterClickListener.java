/*
 * Holds the arguments for one filter entry, fixed at construction. On click it deactivates the
 * filter, then calls NFilter.show with the clicked view and those stored values.
 */
package com.melvivio.nfilter;

import android.view.View;

public class FilterClickListener implements View.OnClickListener {
	public final NFilter filter;
	public final int index;
	public final String label;
	public final int value;
	public final String name;
	public final String hint;
	public final int type;
	public final int flag;
	
	public FilterClickListener(NFilter f, int idx, String l, 
			int v, String n, String h, int t, int fl) {
		filter = f;
		index = idx;
		label = l;
		value = v;
		name = n;
		hint = h;
		type = t;
		flag = fl;
	}
	
	@Override 
	public void onClick(View v) {
		NFilter.setActive(filter, false);
		// The int value is passed on as text, so 42 becomes "42". The other literal arguments are
		// the same on every click.
		NFilter.show(filter, v, index, label, "" + value, 
				name, hint, type, true, false, 1, flag);
	}
}
