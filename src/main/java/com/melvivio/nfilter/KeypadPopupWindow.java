package com.melvivio.nfilter;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Key preview popup of the character keypad. It takes no touches, so the keypad under it keeps them.
 */
public class KeypadPopupWindow extends PopupWindow {

	public KeypadPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		setTouchable(false);
	}
}
