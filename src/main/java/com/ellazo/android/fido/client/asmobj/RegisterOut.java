package com.ellazo.android.fido.client.asmobj;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * ASM에서 UAF Client앱으로 전달되는 JSON Object
 * 
 */
public class RegisterOut {

	/**
	 * Same two fields as AuthenticateOut, so both shapes produce identical JSON.
	 */
	private String assertionScheme;
	private String	assertion;
		
	/**
	 * Both fields are replaced. A key missing from the JSON sets that field to null.
	 */
	public void fromJSON(String json) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		RegisterOut registerOut = gson.fromJson(json, RegisterOut.class);

		this.assertionScheme = registerOut.getAssertionScheme();
		this.assertion = registerOut.getAssertion();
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

	public String toJSON() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.toJson(this);
	}

}
