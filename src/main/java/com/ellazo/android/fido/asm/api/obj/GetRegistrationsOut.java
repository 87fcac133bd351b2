package com.ellazo.android.fido.asm.api.obj;

/**
 * Result data of a GetRegistrations request.
 */
public class GetRegistrationsOut {
	private AppRegistration[] appRegs;

	public void setAppRegs(AppRegistration[] appRegs) {
		this.appRegs = appRegs;
	}
}
