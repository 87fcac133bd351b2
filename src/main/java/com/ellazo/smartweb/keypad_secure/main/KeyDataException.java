package com.ellazo.smartweb.keypad_secure.main;

/**
 * The secure keypad's data could not be decrypted.
 */
public class KeyDataException extends Exception {

	public KeyDataException(String message) {
		super(message);
	}
}
