/*
 * Adds a title string and six boolean options to the shared keypad config, each readable only
 * through a getter.
 */
package com.melvivio.nfilter;

/**
 * 문자 보안 키패드({@link SecureKeypad})의 설정 객체.
 */
public class KeypadConfig extends KeypadConfig2
{
	protected String enterTitle;
	/**
	 * This is the only flag in this class that starts as true.
	 */
	protected boolean ackNotification = true;
	protected boolean alphabetMode;
	protected boolean plainTextEnabled;
	protected boolean screenTalkEnabled;
	protected boolean secureCEnabled;
	protected boolean talkBackEnabled;

	public String getEnterTitle () {
		return this.enterTitle;
	}

	/**
	 * Returns the base class's long seedValue, not its byte-array seed.
	 */
	public long getSeed () {
		return this.seedValue;
	}

	public boolean isAckNotification () {
		return this.ackNotification;
	}

	public boolean isAlphabetMode () {
		return this.alphabetMode;
	}

	public boolean isPlainTextEnabled () {
		return this.plainTextEnabled;
	}

	public boolean isScreenTalkEnabled () {
		return this.screenTalkEnabled;
	}

	public boolean isSecureCEnabled () {
		return this.secureCEnabled;
	}

	public boolean isTalkBackEnabled () {
		return this.talkBackEnabled;
	}
}
