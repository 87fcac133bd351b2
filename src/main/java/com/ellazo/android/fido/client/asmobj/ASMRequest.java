/*
 * Holds one request sent to an ASM: the request type, ASM version, authenticator index, free-form
 * arguments and extensions, carried on top of a CallRecord built from a token. toJSON turns the
 * object into JSON with the gson instance from the superclass. fromJSON fills an existing instance
 * by parsing a temporary copy and taking its five fields; the token is not among them. The setters
 * let a caller build a request field by field before serializing it.
 */
package com.ellazo.android.fido.client.asmobj;

import com.ellazo.android.fido.client.CallRecord;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.fido.uaf.protocol.Version;

public class ASMRequest extends CallRecord {
	private Request  requestType;
	private Version  asmVersion;
	private Short    authenticatorIndex;
	/**
	 * Declared as Object, so Gson writes it using whatever runtime type a setter stored, but after
	 * fromJSON it holds Gson's generic form (maps, lists, strings, doubles) rather than a typed
	 * argument class.
	 */
	private Object   args;
	private Extension[]  exts;
	
	public ASMRequest(String token) {
		super(token);
	}

	/* (non-Javadoc)
	 * @see com.ellazo.android.fido.client.CallRecord#fromJSON(java.lang.String)
	 */
	@Override
	public void fromJSON(String json) {
		// Gson returns null for a null or empty string, so the getter calls that follow would then
		// throw NullPointerException.
		ASMRequest aRequest = gson.fromJson(json, ASMRequest.class);
		this.requestType = aRequest.getRequestType();
		this.asmVersion = aRequest.getAsmVersion();
		this.authenticatorIndex = aRequest.getAuthenticatorIndex();
		this.args = aRequest.getArgs();
		this.exts = aRequest.getExts();
	}

	/* (non-Javadoc)
	 * @see com.ellazo.android.fido.client.CallRecord#toJSON()
	 */
	@Override
	public String toJSON() {
		// Under Gson's default settings, fields that are null are left out of the output.
		return ( gson.toJson(this) );
	}

	public Object getArgs() {
		return args;
	}

	public Version getAsmVersion() {
		return asmVersion;
	}

	public Short getAuthenticatorIndex() {
		return authenticatorIndex;
	}

	public Extension[] getExts() {
		return exts;
	}

	public Request getRequestType() {
		return requestType;
	}

	public void setArgs(Object args) {
		this.args = args;
	}

	public void setAsmVersion(Version asmVersion) {
		this.asmVersion = asmVersion;
	}

	public void setAuthenticatorIndex(Short authenticatorIndex) {
		this.authenticatorIndex = authenticatorIndex;
	}

	public void setExts(Extension[] exts) {
		this.exts = exts;
	}

	public void setRequestType(Request requestType) {
		this.requestType = requestType;
	}	
	
}
