package com.ellazo.android.fido.uaf.protocol;

/**
 * UAF extension: an id, Base64URL data, and whether a receiver that does not know it must fail.
 */
public class Extension {
	private String id;
	private String data;
	private boolean fail_if_unknown;
}
