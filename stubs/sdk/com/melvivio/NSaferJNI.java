/*
 * Stand-in for NSaferJNI, the JNI class of the nfilter keypad's crypto library (a native library
 * that is not available). Written in Java with the methods its caller (com.melvivio.nfilter.NativeCrypto,
 * and through it util/NFilterUtils and KeyManager) uses. It does the work for real, with the JDK's
 * java.security / javax.crypto:
 *
 * Codes: the callers pass cipher code 4 or 5 (both name the one cipher below; 4 is used with the
 * keypad's own key, 5 with a key the caller gives), key-pair code (5, 2), derive code (5, 2) and
 * signature code 7. Any other code sets status 2 and returns null (or -1 for N_Verify).
 * Status codes (N_GetStatusCode, of the last call on this object): 0 ok, 1 missing argument,
 * 2 unsupported code, 3 cipher failure (bad key, bad data, tag mismatch).
 *
 * N_Encrypt(code, key, data) / N_Decrypt(code, key, data) pick the cipher from the key:
 *  - key = X.509 SubjectPublicKeyInfo DER of an EC public key (e.g. the server's P-256 key, which the
 *    app receives as base64 text): ECIES, below. N_Decrypt undoes it with the matching EC private key
 *    as PKCS#8 DER.
 *  - any other key bytes: AES-256/CTR, AES key = SHA-256(key), IV = 16 zero bytes. Length-preserving
 *    and deterministic (the keypad's internal buffer cipher), so N_Decrypt is the same operation.
 *
 * ECIES as written by N_Encrypt (this is what the keypad's "encdata" is, base64 encoded):
 *   out = L(2 bytes, big-endian) || E (L bytes) || IV (12 bytes) || C
 *   E  = ephemeral public key on the recipient key's curve, X.509 SubjectPublicKeyInfo DER
 *   Z  = ECDH(ephemeral private key, recipient public key): KeyAgreement "ECDH" generateSecret()
 *        (the shared point's x coordinate)
 *   K  = SHA-256(Z), the AES-256 key
 *   IV = first 12 bytes of HMAC-SHA256(K, plaintext)
 *   C  = AES/GCM/NoPadding(K, IV, 128-bit tag) of the plaintext, no AAD (cipher text || tag)
 * One ephemeral key pair is kept per recipient key for the life of the process, so the same text
 * under the same key gives the same out (the app compares a PIN and its confirmation by their
 * cipher text); another text gets another IV. To decrypt: parse L, E, IV; Z = ECDH(recipient
 * private key, E); K = SHA-256(Z); AES/GCM decrypt C with K and IV.
 *
 * N_GenerateKeypair: an EC P-256 key pair, {X.509 public key DER, PKCS#8 private key DER}.
 * N_DeriveKey(code, mode, password, salt): HMAC-SHA256(key = salt, password), 32 bytes.
 * N_Sign(7, data, key): HMAC-SHA256(key, data); N_Verify(7, key, data, sig): 1 when it matches, else 0.
 * N_GenRandFromSeed / N_GenPadString / N_GenKeyGapString: bytes from an HMAC-SHA256 counter stream
 * keyed by the seed (the same seed gives the same bytes):
 *   N_GenRandFromSeed(seed, n): n bytes; N_GenPadString(seed, seedLen, n): n printable bytes
 *   (0x21..0x7e) from the first seedLen bytes of seed; N_GenKeyGapString(seed, a, b): a + 1
 *   distinct values in 0..b.
 * N_GenPermutation(key, n): a random permutation of 0..n-1 (n <= 256), one value per byte, from
 * SecureRandom with key added to its seed.
 * N_Base64Encode / N_Base64Decode: standard base64 alphabet with padding, no line breaks.
 * N_FHexDump(data, tag, prefix): logs prefix + hex of data under tag.
 */
package com.melvivio;

import android.util.Log;

import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NSaferJNI {
	private static final Map<String, KeyPair> ephemeralKeys = new ConcurrentHashMap<>();

	private int status = 0;

	public int N_GetStatusCode() {
		return status;
	}

	public byte[][] N_GenerateKeypair(int code, int param) {
		byte[][] pair = new byte[2][];
		if (code != 5 || param != 2) {
			status = 2;
			return pair;
		}
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
			generator.initialize(new ECGenParameterSpec("secp256r1"));
			KeyPair keyPair = generator.generateKeyPair();
			pair[0] = keyPair.getPublic().getEncoded();
			pair[1] = keyPair.getPrivate().getEncoded();
			status = 0;
		} catch (Exception e) {
			status = 3;
		}
		return pair;
	}

	public byte[] N_DeriveKey(int code, int mode, byte[] password, byte[] salt) {
		if (code != 5 || mode != 2) {
			status = 2;
			return null;
		}
		if (password == null || salt == null || salt.length == 0) {
			status = 1;
			return null;
		}
		status = 0;
		return hmac(salt, password);
	}

	public byte[] N_Sign(int code, byte[] data, byte[] key) {
		if (code != 7) {
			status = 2;
			return null;
		}
		if (data == null || key == null || key.length == 0) {
			status = 1;
			return null;
		}
		status = 0;
		return hmac(key, data);
	}

	public int N_Verify(int code, byte[] key, byte[] data, byte[] sig) {
		byte[] expected = N_Sign(code, data, key);
		if (expected == null)
			return -1;
		return (sig != null && MessageDigest.isEqual(expected, sig)) ? 1 : 0;
	}

	public byte[] N_Encrypt(int code, byte[] key, byte[] data) {
		if (code != 4 && code != 5) {
			status = 2;
			return null;
		}
		if (key == null || data == null) {
			status = 1;
			return null;
		}
		try {
			PublicKey publicKey = toPublicKey(key);
			byte[] out = publicKey != null ? eciesEncrypt((ECPublicKey) publicKey, key, data) : aesCtr(key, data);
			status = 0;
			return out;
		} catch (Exception e) {
			status = 3;
			return null;
		}
	}

	public byte[] N_Decrypt(int code, byte[] key, byte[] data) {
		if (code != 4 && code != 5) {
			status = 2;
			return null;
		}
		if (key == null || data == null) {
			status = 1;
			return null;
		}
		try {
			PrivateKey privateKey = toPrivateKey(key);
			byte[] out = privateKey != null ? eciesDecrypt(privateKey, data) : aesCtr(key, data);
			status = 0;
			return out;
		} catch (Exception e) {
			status = 3;
			return null;
		}
	}

	public byte[] N_GenRandFromSeed(byte[] seed, int count) {
		if (seed == null || seed.length == 0 || count < 0) {
			status = 1;
			return null;
		}
		status = 0;
		return stream(seed, count);
	}

	public byte[] N_GenPadString(byte[] seed, int seedLen, int outLen) {
		if (seed == null || seed.length == 0 || seedLen <= 0 || outLen < 0) {
			status = 1;
			return null;
		}
		byte[] out = stream(Arrays.copyOf(seed, Math.min(seedLen, seed.length)), outLen);
		for (int i = 0; i < out.length; i++)
			out[i] = (byte) (0x21 + (out[i] & 0xff) % 94);
		status = 0;
		return out;
	}

	public byte[] N_GenKeyGapString(byte[] seed, int a, int b) {
		if (seed == null || seed.length == 0 || a < 0 || b < a) {
			status = 1;
			return null;
		}
		Set<Integer> values = new LinkedHashSet<>();
		byte[] block = seed;
		while (values.size() < a + 1) {
			block = hmac(seed, block);
			for (int i = 0; i < block.length && values.size() < a + 1; i++)
				values.add((block[i] & 0xff) % (b + 1));
		}
		byte[] out = new byte[values.size()];
		int i = 0;
		for (int v : values)
			out[i++] = (byte) v;
		status = 0;
		return out;
	}

	public byte[] N_GenPermutation(byte[] key, int size) {
		if (size < 0 || size > 256) {
			status = 1;
			return null;
		}
		SecureRandom random = new SecureRandom();
		if (key != null)
			random.setSeed(key);
		byte[] out = new byte[size];
		for (int i = 0; i < size; i++)
			out[i] = (byte) i;
		for (int i = size - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			byte t = out[i];
			out[i] = out[j];
			out[j] = t;
		}
		status = 0;
		return out;
	}

	public String N_Base64Encode(byte[] data) {
		if (data == null) {
			status = 1;
			return null;
		}
		status = 0;
		return Base64.getEncoder().encodeToString(data);
	}

	public byte[] N_Base64Decode(String text) {
		if (text == null) {
			status = 1;
			return null;
		}
		try {
			byte[] out = Base64.getDecoder().decode(text.trim());
			status = 0;
			return out;
		} catch (IllegalArgumentException e) {
			status = 3;
			return null;
		}
	}

	public void N_FHexDump(byte[] data, String tag, String prefix) {
		StringBuilder hex = new StringBuilder(prefix == null ? "" : prefix);
		if (data != null)
			for (byte b : data)
				hex.append(String.format("%02x", b & 0xff));
		Log.d(tag, hex.toString());
	}

	private static PublicKey toPublicKey(byte[] key) {
		try {
			return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(key));
		} catch (Exception e) {
			return null;
		}
	}

	private static PrivateKey toPrivateKey(byte[] key) {
		try {
			PrivateKey privateKey = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(key));
			return privateKey instanceof ECPrivateKey ? privateKey : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] eciesEncrypt(ECPublicKey recipient, byte[] recipientEncoded, byte[] data) throws Exception {
		String id = Base64.getEncoder().encodeToString(recipientEncoded);
		KeyPair ephemeral = ephemeralKeys.get(id);
		if (ephemeral == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
			generator.initialize(recipient.getParams());
			ephemeral = generator.generateKeyPair();
			KeyPair previous = ephemeralKeys.putIfAbsent(id, ephemeral);
			if (previous != null)
				ephemeral = previous;
		}
		byte[] aesKey = sharedKey(ephemeral.getPrivate(), recipient);
		byte[] iv = Arrays.copyOf(hmac(aesKey, data), 12);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, iv));
		byte[] sealed = cipher.doFinal(data);
		byte[] e = ephemeral.getPublic().getEncoded();
		return ByteBuffer.allocate(2 + e.length + iv.length + sealed.length)
				.putShort((short) e.length).put(e).put(iv).put(sealed).array();
	}

	private static byte[] eciesDecrypt(PrivateKey recipient, byte[] data) throws Exception {
		int length = ((data[0] & 0xff) << 8) | (data[1] & 0xff);
		PublicKey ephemeral = KeyFactory.getInstance("EC")
				.generatePublic(new X509EncodedKeySpec(Arrays.copyOfRange(data, 2, 2 + length)));
		byte[] aesKey = sharedKey(recipient, ephemeral);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, data, 2 + length, 12));
		return cipher.doFinal(data, 2 + length + 12, data.length - 2 - length - 12);
	}

	private static byte[] sharedKey(PrivateKey privateKey, PublicKey publicKey) throws Exception {
		KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
		agreement.init(privateKey);
		agreement.doPhase(publicKey, true);
		return MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
	}

	private static byte[] aesCtr(byte[] key, byte[] data) throws Exception {
		byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key);
		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(new byte[16]));
		return cipher.doFinal(data);
	}

	private static byte[] stream(byte[] seed, int count) {
		byte[] out = new byte[count];
		int filled = 0;
		for (int counter = 0; filled < count; counter++) {
			byte[] block = hmac(seed, ByteBuffer.allocate(4).putInt(counter).array());
			int n = Math.min(block.length, count - filled);
			System.arraycopy(block, 0, out, filled, n);
			filled += n;
		}
		return out;
	}

	private static byte[] hmac(byte[] key, byte[] data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			return mac.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
