package com.ellazo.android.fido.client.asmobj;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * ASM에서 UAF Client앱으로 전달되는 JSON Object
 * 
 */
public class AuthenticateOut {
	private String assertionScheme;
	private String	assertion;
		
	/**
	 * Both fields are replaced. A key missing from the JSON sets that field to null, and null or
	 * empty input makes Gson return null.
	 */
	public void fromJSON(String json) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();		
		AuthenticateOut authenticateOut = gson.fromJson(json, AuthenticateOut.class);
		
		this.assertionScheme = authenticateOut.getAssertionScheme();
		this.assertion = authenticateOut.getAssertion();
	}

	/**
	 * @return the assertion
	 */
	public String getAssertion() {
		return assertion;
	}

	/**
	 * @return the assertionScheme
	 */
	public String getAssertionScheme() {
		return assertionScheme;
	}

	/**
	 * @param assertion the assertion to set
	 */
	public void setAssertion(String assertion) {
		this.assertion = assertion;
	}

	/**
	 * @param assertionScheme the assertionScheme to set
	 */
	public void setAssertionScheme(String assertionScheme) {
		this.assertionScheme = assertionScheme;
	}

	/**
	 * Null fields are left out of the JSON, which is Gson's default.
	 */
	public String toJSON() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.toJson(this);
	}
}
