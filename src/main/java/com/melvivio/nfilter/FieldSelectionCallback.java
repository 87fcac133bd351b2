package com.melvivio.nfilter;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Refuses the selection menu (copy, cut, paste) on the numeric keypad's input field; the other
 * keypads' fields use subclasses of it under their own names.
 */
public class FieldSelectionCallback implements ActionMode.Callback {
	public FieldSelectionCallback(Object owner) {
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}
}
