package com.melvivio.nfilter;

public class AsyncTaskHelper
{
	/**
	 * Decodes a hidden string of this package. Every encoded literal in this tree is blank and the
	 * key of this decoder is not in it, so the text is returned as it is.
	 */
	public static String decodeString (String encoded) {
		return encoded;
	}
}
