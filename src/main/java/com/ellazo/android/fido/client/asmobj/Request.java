package com.ellazo.android.fido.client.asmobj;

/**
 * ASM request types; the name is the JSON value of ASMRequest.requestType.
 */
public enum Request {
	GetInfo,
	Register,
	Authenticate,
	Deregister,
	GetRegistrations,
	OpenSettings
}
