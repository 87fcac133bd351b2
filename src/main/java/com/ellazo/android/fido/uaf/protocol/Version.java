package com.ellazo.android.fido.uaf.protocol;

/**
 * UAF protocol or ASM version, for example 1.0.
 */
public class Version {
	private int major;
	private int minor;

	public Version(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}
}
