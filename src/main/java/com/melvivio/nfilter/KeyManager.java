/*
 * Wraps a native crypto helper, holding a session key and a generated key pair, and derives random
 * values from the helper's seed: permutations, digits, printable bytes, padding and ranges. Keys
 * arrive by local generation, Base64 decoding, or a blocking fetch from a URL. generateKeyPair
 * then derives the helper's key from the current key and the pair's second half, which also resets
 * the seed that the seed-based methods read. After clear, the helper reference is null, so any
 * further call throws NullPointerException. The alias methods at the end call the same services
 * under other names.
 */
package com.melvivio.nfilter;

import android.app.Activity;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.SecurityHelper;

public class KeyManager {
    private NativeCrypto crypto = null;
    private byte[] currentKey = null;
    /**
     * Element 0 is Base64-encoded by getPublicKeyText; element 1 is the salt handed to the
     * helper's initialize.
     */
    private byte[][] keyPairs;
    private Activity activity = null;

    public KeyManager(Activity activity) {
        this.activity = activity;
        crypto = new NativeCrypto();
    }

    /**
     * XOR-decodes from the last character backwards with alternating masks. The last character
     * uses 0x4F and the one before it 0x51. For three characters that gives 0x4F, 0x51, 0x4F
     * counted from the end, so the mask depends on position from the end, not from the start.
     */
    public static String decodeString(String enc) {
        int len = enc.length();
        char[] dec = new char[len];
        int idx = len - 1;
        while (idx >= 0) {
            int a = idx - 1;
            dec[idx] = (char) (enc.charAt(idx) ^ 0x4F);
            // Reached only for odd lengths, whose first character has no partner; even lengths
            // leave the loop when idx drops below 0.
            if (a < 0)
                break;
            int b = a - 1;
            dec[a] = (char) (enc.charAt(a) ^ 0x51);
            idx = b;
        }
        return new String(dec);
    }

    public String getKeyText() {
        return crypto.base64Encode(currentKey);
    }

    public void decrementCounter() {
        // Undoes one genPadString step, since both touch seed byte 17 % 7 = 3.
        crypto.decrement(17);
    }

    public byte[] getPermutation(int size) {
        return crypto.genPermutation(size);
    }

    public byte[] getPadString(int seedLen, int outLen) {
        return crypto.genPadString(seedLen, outLen);
    }

    /**
     * Each byte is read unsigned and reduced mod 100, giving 0 to 99; byte -56 reads as 200 and
     * becomes 0. Values 0 to 55 come from three byte values each, and 56 to 99 from two.
     */
    public int[] getMod100Values(int count) {
        byte[] raw = crypto.genRandomFromSeed(count);
        int[] vals = new int[raw.length];
        for (int i = 0; i < raw.length; i++) {
            int b = raw[i];
            vals[i] = (b & 0xFF) % 100;
        }
        return vals;
    }

    /**
     * Nulls the pair's slots before dropping the array, so any other reference to the same array
     * also sees empty slots.
     */
    public void clear() {
        crypto.release();
        if (keyPairs != null) {
            keyPairs[0] = null;
            keyPairs[1] = null;
        }
        keyPairs = null;
        currentKey = null;
        crypto = null;
    }

    /**
     * Makes a new key pair and re-derives the helper's key on every call, so successive
     * permutations come from different keys.
     */
    public byte[] getPermutationSafe(int size) {
        generateKeyPair();
        return crypto.genPermutation(size);
    }

    public void reset() {
        crypto.refreshSeed();
    }

    public byte[] getRandomBytes(int count) {
        return crypto.genRandomFromSeed(count);
    }

    public byte[] getPermutationFromKey(int size) {
        return crypto.getPermutationFromSeed(size);
    }

    public String getPublicKeyText() {
        return crypto.base64Encode(keyPairs[0]);
    }

    public String encryptToBase64(String input) {
        byte[] enc = crypto.encrypt(input.getBytes());
        return crypto.base64Encode(enc);
    }

    public String encryptBytesToBase64(byte[] input) {
        byte[] enc = crypto.encrypt(input);
        return crypto.base64Encode(enc);
    }

    public void generateKeyPair() {
        NFilterLOG.i(SecurityHelper.decodeString(""), SecureInputLayout.xorDecode(""));
        // The helper returns null when either half is missing, and then indexing keyPairs[1]
        // throws NullPointerException.
        keyPairs = crypto.generateKeyPair();
        crypto.initialize(currentKey, keyPairs[1]);
    }

    public void noOp(int unused) {
    }

    public void setKeyFromBase64(String base64Key) {
        currentKey = crypto.base64Decode(base64Key);
    }

    public void loadKey(byte[] key) {
        crypto.setKey(key);
    }

    /**
     * Keeps only the first element of a new pair as the session key; the pair is not stored in
     * keyPairs.
     */
    public boolean generateKey() {
        byte[][] pairs = crypto.generateKeyPair();
        if (pairs[0] == null)
            return false;
        currentKey = pairs[0];
        return true;
    }

    /**
     * Runs a background parse task for the URL and blocks the calling thread, checking every 100
     * ms, until the task reports a result, so calling it on the main thread freezes the UI for the
     * whole fetch. A non-empty result is Base64-decoded into the session key and true is returned.
     * An empty result or any exception, including an interrupt during sleep, returns false and
     * leaves the key as it was.
     */
    public boolean fetchKeyAsync(String url) {
        boolean success = true;
        XmlParseTask task = new XmlParseTask();
        task.execute(new String[] { url });
        try {
            // Poll until the background task has produced a result
            while (task.getResult() == null) {
                Activity act = this.activity;
                Thread.sleep(100);
            }
            String keyText = task.getResult();
            if (!keyText.equals("")) {
                byte[] derived = crypto.base64Decode(keyText);
                currentKey = derived;
                return success;
            }
        } catch (Exception e) {
            NFilterLOG.i(SecureInputLayout.xorDecode(""),
                    new StringBuilder().insert(0, "").append(e).toString());
        }
        success = false;
        return success;
    }

    /**
     * Maps each unsigned byte into 33 to 124 ('!' to '|'): mod 92 gives 0 to 91, then plus 33. For
     * example 255 % 92 = 71 gives 104 ('h'). The helper's array is overwritten and returned.
     */
    public byte[] getPrintableBytes(int count) {
        byte[] raw = crypto.genRandomFromSeed(count);
        for (int i = 0; i < raw.length; i++) {
            int v = (raw[i] & 0xFF) % 92;
            raw[i] = (byte) (v + 33);
        }
        return raw;
    }

    public byte[] getKeyGapString(int a, int b) {
        return crypto.getKeyGapString(a, b);
    }

    /**
     * One decimal digit per byte, from the unsigned value mod 10. Because 256 = 25 * 10 + 6,
     * digits 0 to 5 come from 26 byte values each and 6 to 9 from 25.
     */
    public int[] getDigits(int count) {
        byte[] raw = crypto.genRandomFromSeed(count);
        int[] nums = new int[raw.length];
        for (int i = 0; i < raw.length; i++) {
            nums[i] = (raw[i] & 0xFF) % 10;
        }
        return nums;
    }

    /** A count between min and max and a position below it: {count, position}. */
    public byte[] getRandomBytes(int min, int max) {
        byte[] raw = crypto.genRandomFromSeed(2);
        // For min 4, max 6 and byte 200: 200 % 3 = 2, so count is 6. A second byte of 7 then gives
        // position 7 % 6 = 1. This needs 1 <= min <= max, because a zero divisor throws
        // ArithmeticException, and counts above 127 turn negative when stored as a byte.
        int count = min + (raw[0] & 0xFF) % (max - min + 1);
        return new byte[] { (byte) count, (byte) ((raw[1] & 0xFF) % count) };
    }

    /* The same services under the names the keypad views call them by */
    public byte[] randomBytes(int min, int max) { return getRandomBytes(min, max); }
    public byte[] randomIndices(int min, int max) { return getRandomBytes(min, max); }
    public byte[] randomBytesRange(int min, int max) { return getRandomBytes(min, max); }
    public byte[] createBuffer(int count) { return getRandomBytes(count); }
    /**
     * Unlike the two-argument randomBytes, this overload returns a permutation from the helper's
     * key, not seed bytes.
     */
    public byte[] randomBytes(int size) { return getPermutation(size); }
    /**
     * These three each make a new key pair on every call, as getPermutationSafe does.
     */
    public byte[] secureRandomBytes(int size) { return getPermutationSafe(size); }
    public byte[] shuffledBytes(int size) { return getPermutationSafe(size); }
    public byte[] getPermutationRegen(int size) { return getPermutationSafe(size); }
    public byte[] orderedBytes(int size) { return getPermutationFromKey(size); }
    public byte[] randomPositions(int a, int b) { return getKeyGapString(a, b); }
    /**
     * All three return digits 0 to 9 from getDigits, not positions or a permutation.
     */
    public int[] dummyPositions(int count) { return getDigits(count); }
    public int[] shuffledRow(int count) { return getDigits(count); }
    public int[] permutationOf(int count) { return getDigits(count); }
    /**
     * Both return the Base64 of the key pair's first element, so generateKeyPair must have run
     * first.
     */
    public String getHeader() { return getPublicKeyText(); }
    public String getPrefix() { return getPublicKeyText(); }
    public String getSessionKey() { return getKeyText(); }
    public String getKeyMaterial() { return getKeyText(); }
    public String encode(String input) { return encryptToBase64(input); }
    public String encode(byte[] input) { return encryptBytesToBase64(input); }
    public String encrypt(String input) { return encryptToBase64(input); }
    /**
     * Steps back seed byte 3, reversing one genPadString increment.
     */
    public void removeLast() { decrementCounter(); }
    public void resetCounter() { reset(); }
}
