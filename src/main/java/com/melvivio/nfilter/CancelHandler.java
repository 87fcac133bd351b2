package com.melvivio.nfilter;

import android.content.Context;

/**
 * The dialog the character keypad shows when its security check finds unknown apps.
 */
public class CancelHandler extends DialogPresenter
{
	public CancelHandler (Context context, String packageName) {
		super(context, packageName);
	}
}
