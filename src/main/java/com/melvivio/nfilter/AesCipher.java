package com.melvivio.nfilter;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 암호화 (키패드 결과의 aesEncData).
 * AES-256 key = SHA-256(key material); AES/GCM/NoPadding, 12-byte random IV, 128-bit tag;
 * the result is base64 (NO_WRAP) of IV || cipher text || tag.
 */
public class AesCipher
{
	private static AesCipher instance;

	private AesCipher () {
	}

	public static synchronized AesCipher getInstance () {
		if(instance == null)
			instance = new AesCipher();
		return instance;
	}

	public String encrypt (byte[] key, byte[] data) {
		try {
			byte[] iv = new byte[12];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES"), new GCMParameterSpec(128, iv));
			byte[] sealed = cipher.doFinal(data);
			return Base64.encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String encrypt (String key, String data) {
		return encrypt(key.getBytes(), data.getBytes());
	}
}
