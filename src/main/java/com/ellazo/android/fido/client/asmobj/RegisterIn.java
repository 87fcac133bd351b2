package com.ellazo.android.fido.client.asmobj;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * RegistrationRecord를 생성하기 위해 UAF Client 앱이 ASM으로 전달하는 JSON Object
 * 
 */
public class RegisterIn {

	private String appID;
	private String username;
	private String finalChallenge;
	/**
	 * Boxed, so an unset attestation type is null and is left out of toJSON output, not sent as 0.
	 */
	private Short  attestationType;
	
	/**
	 * All four fields are overwritten. Keys missing from the JSON set the matching field to null.
	 */
	public void fromJSON(String json) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();		

		RegisterIn register = gson.fromJson(json, RegisterIn.class);
		
		this.appID = register.getAppID();
		this.username = register.getUsername();
		this.finalChallenge = register.getFinalChallenge();
		this.attestationType = register.getAttestationType();
	}

	/**
	 * @return the appID
	 */
	public String getAppID() {
		return appID;
	}

	/**
	 * @return the attestationType
	 */
	public Short getAttestationType() {
		return attestationType;
	}

	/**
	 * @return the finalChallenge
	 */
	public String getFinalChallenge() {
		return finalChallenge;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param appID the appID to set
	 */
	public void setAppID(String appID) {
		this.appID = appID;
	}

	/**
	 * @param attestationType the attestationType to set
	 */
	public void setAttestationType(Short attestationType) {
		this.attestationType = attestationType;
	}

	/**
	 * @param finalChallenge the finalChallenge to set
	 */
	public void setFinalChallenge(String finalChallenge) {
		this.finalChallenge = finalChallenge;
	}

	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	
	/**
	 * A new Gson is built on each call. Null fields are omitted, so only the set fields reach the
	 * ASM.
	 */
	public String toJSON() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.toJson(this);
	}
}
