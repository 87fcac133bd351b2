package com.melvivio.nfilter;

/**
 * Keypad mode names compared with {@link KeypadConfig2#getModeName()}.
 */
public enum KeypadMode
{
	L
}
