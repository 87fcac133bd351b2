package com.ellazo.android.fido.client.asmobj;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ellazo.android.fido.uaf.protocol.Transaction;

/**
 * Authenticate 요청 시 ASM으로 전달되는 JSON Object
 * 
 */
public class AuthenticateIn {
	private String	appID;
	private String[] keyIDs;
	private String	finalChallenge;
	/**
	 * Gson uses field names as JSON keys, so this array goes out under the singular key
	 * "transaction".
	 */
	private Transaction[] transaction;

	/**
	 * Every field is overwritten. Keys missing from the JSON leave the matching field null.
	 */
	public void fromJSON(String json) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();		

		AuthenticateIn authenticateIn = gson.fromJson(json, AuthenticateIn.class);
		
		this.appID = authenticateIn.getAppID();
		this.keyIDs = authenticateIn.getKeyIDs();
		this.finalChallenge = authenticateIn.getFinalChallenge();
		this.transaction = authenticateIn.getTransaction();
	}

	/**
	 * @return the appID
	 */
	public String getAppID() {
		return appID;
	}

	/**
	 * @return the finalChallenge
	 */
	public String getFinalChallenge() {
		return finalChallenge;
	}

	/**
	 * @return the keyIDs
	 */
	public String[] getKeyIDs() {
		return keyIDs;
	}

	/**
	 * @return the transaction
	 */
	public Transaction[] getTransaction() {
		return transaction;
	}

	/**
	 * @param appID the appID to set
	 */
	public void setAppID(String appID) {
		this.appID = appID;
	}

	/**
	 * @param finalChallenge the finalChallenge to set
	 */
	public void setFinalChallenge(String finalChallenge) {
		this.finalChallenge = finalChallenge;
	}

	/**
	 * @param keyIDs the keyIDs to set
	 */
	public void setKeyIDs(String[] keyIDs) {
		this.keyIDs = keyIDs;
	}

	/**
	 * @param transaction the transaction to set
	 */
	public void setTransaction(Transaction[] transaction) {
		this.transaction = transaction;
	}

	/**
	 * Gson omits null fields by default, so an unset field is absent from the output rather than
	 * written as null.
	 */
	public String toJSON() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.toJson(this);
	}

}
