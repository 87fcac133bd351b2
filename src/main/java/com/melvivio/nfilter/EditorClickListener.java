/*
 * Handles a click for the editor in three steps: close its popups, refresh its layout with a fixed
 * code, then notify its listeners with the value 1000.
 */
package com.melvivio.nfilter;

import android.view.View;

public class EditorClickListener implements View.OnClickListener {
	public final SecureKeypad editor;
	
	public EditorClickListener(SecureKeypad e) {
		editor = e;
	}
	
	@Override public void onClick(View view) {
		SecureKeypad.dismissPopups(editor);
		SecureKeypad.refreshLayout(editor, -339311549335331991L, true);
		SecureKeypad.notifyListenersFor(editor, 1000L);
	}
}
