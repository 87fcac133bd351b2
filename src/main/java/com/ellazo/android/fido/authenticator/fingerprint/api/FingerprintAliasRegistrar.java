package com.ellazo.android.fido.authenticator.fingerprint.api;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import javax.crypto.KeyGenerator;

/**
 * Records the device's fingerprint state under an alias: a key in the Android key store that
 * needs the user's fingerprint and that a new enrollment invalidates, so a later change of
 * fingerprints can be told.
 */
public class FingerprintAliasRegistrar {

	public FingerprintAliasRegistrar(Context context) {
	}

	/**
	 * False when the key store cannot make the key.
	 */
	public boolean register(String alias) {
		try {
			KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
			generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.setUserAuthenticationRequired(true)
					.setInvalidatedByBiometricEnrollment(true)
					.build());
			generator.generateKey();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
