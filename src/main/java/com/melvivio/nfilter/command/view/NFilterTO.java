/*
 * Holds the state of one input field: the field name bytes, several string forms of the entered
 * data, its length, an error code, focus and keypad-type values, and a deleting flag, all read and
 * written through plain getters and setters with no checks. A static helper restores strings with
 * an alternating XOR.
 */
package com.melvivio.nfilter.command.view;

/**
 * input view 정보를 담고 있는 VO 객체
 */
public class NFilterTO
{
	/**
	 * Stored and returned by reference: setFieldName keeps the caller's array and getFieldName
	 * returns that same array, so later changes on either side show through.
	 */
	private  byte[] fieldName;

	private String plainData;

	private String plainNormalData;
	
	private String dummyData;

	private int errorCode;
	
	private int plainLength;

	private String encData;

	private String aesEncData;

	private long focus;

	private long keyPadType;

	private boolean deleting;

	/**
	 * 뒤에서부터 0x26, 0x51 을 번갈아 XOR 하여 문자열을 복원한다.
	 */
	public static String decode (String path) {
		int len = path.length();
		char[] chars = new char[len];
		// Walks backward from the last char, so the key pattern is anchored at the end: for length
		// 3, index 2 uses 0x26, index 1 uses 0x51 and index 0 uses 0x26 again. XOR is its own
		// inverse, so running the output through again gives back the input.
		int i = len - 1;
		while (i >= 0) {
			chars[i] = (char) (path.charAt(i) ^ 0x26);
			i--;
			// Stops here when the count is odd, before index -1 is read; an empty input skips the
			// loop and returns an empty string, while null throws a NullPointerException at
			// length().
			if (i < 0)
				break;
			chars[i] = (char) (path.charAt(i) ^ 0x51);
			i--;
		}
		return new String(chars);
	}

	public String getAESEncData () {
		return this.aesEncData;
	}

	public String getDummyData () {
		return this.dummyData;
	}

	public String getEncData () {
		return this.encData;
	}

	/**
	 * 에러코드 반환
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public byte[] getFieldName () {
		return this.fieldName;
	}

	public long getFocus () {
		return this.focus;
	}

	public long getKeyPadType () {
		return this.keyPadType;
	}

	public String getPlainData () {
		return this.plainData;
	}

	public int getPlainLength () {
		return this.plainLength;
	}

	public String getPlainNormalData () {
		return this.plainNormalData;
	}

	public boolean isDeleting () {
		return this.deleting;
	}

	public void setAESEncData (String paramString) {
		this.aesEncData = paramString;
	}

	public void setDeleting (boolean paramBoolean) {
		this.deleting = paramBoolean;
	}

	public void setDummyData (String paramString) {
		this.dummyData = paramString;
	}

	public void setEncData (String paramString) {
		this.encData = paramString;
	}

	public void setErrorCode (int paramInt) {
		this.errorCode = paramInt;
	}

	public void setFieldName (byte[] encFieldName) {
		this.fieldName = (encFieldName);
	}

	public void setFocus (long paramLong) {
		this.focus = paramLong;
	}

	public void setKeyPadType (long paramLong) {
		this.keyPadType = paramLong;
	}

	public void setPlainData (String paramString) {
		this.plainData = paramString;
	}

	public void setPlainLength (int paramInt) {
		this.plainLength = paramInt;
	}

	public void setPlainNormalData (String paramString) {
		this.plainNormalData = paramString;
	}
}
