/*
 * Static front for a single KeyManager that is shared by the whole process. Every method reaches
 * it through manager(), which builds it on the first call and reuses it afterwards. getPrefix and
 * getEncPrefix make the same call, and randomPositions and randomSequence make the same call.
 * reset() and removeLast() pass straight through and keep the same instance.
 */
package com.melvivio.nfilter;

/**
 * 문자 키패드가 쓰는 공용 난수·키 관리자. 프로세스에 하나인 {@link KeyManager} 를 통해 키 배치, 더미 문자,
 * 입력 데이터 암호화를 제공한다.
 */
public class KeypadRandom
{
	private static KeyManager manager;

	private KeypadRandom () {
	}

	/**
	 * Synchronized so that two first callers on different threads cannot each build a manager. The
	 * first caller creates it and runs generateKey before generateKeyPair, so later calls find
	 * both already made.
	 */
	private static synchronized KeyManager manager () {
		if(manager == null) {
			manager = new KeyManager(null);
			manager.generateKey();
			manager.generateKeyPair();
		}
		return manager;
	}

	public static String getKey () {
		return manager().getKeyText();
	}

	public static String getPrefix () {
		return manager().getPublicKeyText();
	}

	public static String getEncPrefix () {
		return manager().getPublicKeyText();
	}

	public static String encode (byte[] data) {
		return manager().encryptBytesToBase64(data);
	}

	public static byte[] randomBytes (int count) {
		return manager().getRandomBytes(count);
	}

	public static byte[] randomPair (int min, int max) {
		return manager().getRandomBytes(min, max);
	}

	public static byte[] randomPositions (int a, int b) {
		return manager().getKeyGapString(a, b);
	}

	public static byte[] randomSequence (int a, int b) {
		return manager().getKeyGapString(a, b);
	}

	public static byte[] randomTable (int size) {
		return manager().getPermutation(size);
	}

	public static void removeLast () {
		manager().decrementCounter();
	}

	public static void reset () {
		manager().reset();
	}
}
