package com.ellazo.android.fido.client;

import android.content.Context;

/**
 * Looks resources up by name in the app's package; 0 when there is none.
 */
public class ResourceHelper {

	public static int getDrawable(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getLayout(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
