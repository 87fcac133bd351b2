package com.ellazo.smartweb.keypad_secure.main;

import android.content.Context;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the secure keypad's session key (AES, made once per process) and decrypts what the
 * keypad returned: a 12-byte IV followed by AES/GCM cipher text.
 */
public class KeyDataManager {

	private static KeyDataManager instance;

	private final SecretKey key;

	private KeyDataManager() {
		byte[] raw = new byte[32];
		new SecureRandom().nextBytes(raw);
		key = new SecretKeySpec(raw, "AES");
	}

	public static synchronized KeyDataManager getInstance(Context context) {
		if (instance == null)
			instance = new KeyDataManager();
		return instance;
	}

	public byte[] getDecryptedData(byte[] encrypted) throws KeyDataException {
		if (encrypted == null || encrypted.length <= 12)
			throw new KeyDataException("no keypad data");
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, Arrays.copyOfRange(encrypted, 0, 12)));
			return cipher.doFinal(encrypted, 12, encrypted.length - 12);
		} catch (Exception e) {
			throw new KeyDataException("decrypt failed: " + e.getMessage());
		}
	}
}
