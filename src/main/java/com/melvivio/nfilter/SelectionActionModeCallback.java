package com.melvivio.nfilter;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Refuses the selection menu (copy, cut, paste) on the serial keypad's input field.
 */
public class SelectionActionModeCallback implements ActionMode.Callback {
	public final SecureInputLayout owner;

	public SelectionActionModeCallback(SecureInputLayout owner) {
		this.owner = owner;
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
