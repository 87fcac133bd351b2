/*
 * Holds two static helpers: a character-wise XOR string decoder and a recursive routine that
 * detaches drawable callbacks and clears images and backgrounds across a view tree. The
 * constructor is protected and empty, so callers use only the static methods.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

public class CallRecord {

	protected CallRecord() {

	}

	/**
	 * Walks the string from the end, alternating keys. The last char is XORed with 0x59, the one
	 * before with 0x76, and so on. For length 3, indexes 2 and 0 use 0x59 and index 1 uses 0x76.
	 * An empty string returns an empty string, and null throws NullPointerException at length().
	 */
	public static String decodeString(String encoded) {
		int length = encoded.length();
		char[] chars = new char[length];
		// decoded from the last character backwards, alternating two XOR keys
		int index = length - 1;

		while (true) {
			int i = index;
			if (i >= 0) {

				char c = (char) (encoded.charAt(i) ^ 0x59);

				index = i - 1;
				chars[i] = c;
				if (index < 0)
					break;
				i = index;
				index = i - 1;
				chars[i] = (char) (encoded.charAt(i) ^ 0x76);
			} else
				break;
		}

		return new String(chars);
	}

	/**
	 * Depth-first: every child is cleared before its parent group empties itself, so nested
	 * drawables are detached before the views are dropped.
	 */
	public static void recycle2(View view) {
		if (view == null)
			return;

		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		// Resource id 0 removes the background after its callback has been detached.
		view.setBackgroundResource(0);

		if (view.getDrawingCache() != null)
			view.getDrawingCache().recycle();

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int count = group.getChildCount();
			int i = 0;
			while (true) {
				if (i < count) {

					recycle2(group.getChildAt(i));
					i++;
				} else {
					// AdapterView throws UnsupportedOperationException from removeAllViews, so
					// adapter-backed groups keep their children.
					if (!(view instanceof AdapterView<?>)) {
						group.removeAllViews();
					}
					break;
				}
			}
		}

		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			if (imageView.getDrawable() != null)
				imageView.getDrawable().setCallback(null);
			imageView.setImageDrawable(null);
			if (imageView.getBackground() != null)
				imageView.getBackground().setCallback(null);
			imageView.setBackgroundResource(0);
		}
		if (view instanceof ImageButton) {
			ImageButton imageButton = (ImageButton) view;
			if (imageButton.getDrawable() != null)
				imageButton.getDrawable().setCallback(null);
			imageButton.setImageDrawable(null);
			if (imageButton.getBackground() != null)
				imageButton.getBackground().setCallback(null);
			imageButton.setBackgroundResource(0);
		}
	}

}
