package com.melvivio.nfilter;

import android.content.Context;

/**
 * The flag file of the keypad's security check (see {@link IntegrityChecker}).
 */
public class FileFlagStore extends IntegrityChecker
{
	public FileFlagStore (Context context) {
		super(context);
	}

	/**
	 * Decodes a hidden string of this package. Every encoded literal in this tree is blank and the
	 * key of this decoder is not in it, so the text is returned as it is.
	 */
	public static String decode (String encoded) {
		return encoded;
	}
}
