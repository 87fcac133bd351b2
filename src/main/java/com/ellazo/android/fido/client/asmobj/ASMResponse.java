/*
 * Holds the reply from an ASM: a status code, free-form response data and extensions, on top of a
 * CallRecord built from a token. fromJSON parses the JSON into a temporary instance, copies the
 * three fields across and logs the response data through SocketSession. toJSON serializes with the
 * superclass's gson.
 */
package com.ellazo.android.fido.client.asmobj;

import com.ellazo.android.fido.client.CallRecord;
import com.ellazo.android.fido.client.SocketSession;
import com.ellazo.android.fido.uaf.protocol.Extension;

public class ASMResponse extends CallRecord {
	private Short       statusCode;
	/**
	 * Typed as Object, so after fromJSON it holds Gson's generic maps, lists, strings or numbers;
	 * callers must convert it themselves.
	 */
	private Object      responseData;
	private Extension[] exts;
	
	public ASMResponse(String token) {
		super(token);
	}

	/* (non-Javadoc)
	 * @see com.ellazo.android.fido.client.CallRecord#fromJSON(java.lang.String)
	 */
	@Override
	public void fromJSON(String json) {
		ASMResponse aResponse = gson.fromJson(json, ASMResponse.class);
		this.statusCode = aResponse.getStatusCode();
		this.responseData = aResponse.getResponseData();
		
		// The logged text is the toString of that generic value, for example a map's form.
		SocketSession.log(ASMResponse.class.getSimpleName(),
			"responseData : " + aResponse.getResponseData());
		
		this.exts = aResponse.getExts();
	}

	/* (non-Javadoc)
	 * @see com.ellazo.android.fido.client.CallRecord#toJSON()
	 */
	@Override
	public String toJSON() {
		return ( gson.toJson(this) );
	}

	public Extension[] getExts() {
		return exts;
	}

	public Object getResponseData() {
		return responseData;
	}

	public Short getStatusCode() {
		return statusCode;
	}

	public void setExts(Extension[] exts) {
		this.exts = exts;
	}

	public void setResponseData(Object responseData) {
		this.responseData = responseData;
	}

	public void setStatusCode(Short statusCode) {
		this.statusCode = statusCode;
	}

}
