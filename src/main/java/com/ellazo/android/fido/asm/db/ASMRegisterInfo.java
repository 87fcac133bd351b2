/*
 * Plain holder for one registration row, with a getter and a setter for each column of
 * register_info. ASMDBHelper reads it to insert a row, and the objects its queries return have
 * only aaid, appId, keyId and personaId set.
 */
package com.ellazo.android.fido.asm.db;

/**
 * One registration kept by the ASM. Binary values are Base64URL.
 */
public class ASMRegisterInfo {
	private String aaid;
	private String appId;
	private String callerId;
	/**
	 * getRegisterInfos sorts its results by this value, ascending.
	 */
	private long timestamp;
	private String publicKey;
	/**
	 * Base64URL text; authentication uses the bytes of this text as the key handle, while
	 * deregistration decodes it.
	 */
	private String keyId;
	/**
	 * GetRegistrationsTask matches this against the requested persona.
	 */
	private String personaId;
	private String alias;
	private String description;

	public String getAaid() {
		return aaid;
	}

	public void setAaid(String aaid) {
		this.aaid = aaid;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCallerId() {
		return callerId;
	}

	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getPersonaId() {
		return personaId;
	}

	public void setPersonaId(String personaId) {
		this.personaId = personaId;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
