package com.melvivio.nfilter;

public class StringCodec
{
	/**
	 * Decodes a hidden string of this package. Every encoded literal in this tree is blank and the
	 * key of this decoder is not in it, so the text is returned as it is.
	 */
	public static String decode (String encoded) {
		return encoded;
	}
}
