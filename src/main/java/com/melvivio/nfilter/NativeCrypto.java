/*
 * Thin layer over the NSaferJNI native library. It keeps a derived key, a seed copied from that
 * key, and a signature made by signing fixed data with the seed, and passes these to native calls
 * for permutations, padding, random bytes, signing, encryption and Base64. initialize and setKey
 * set the key and also rebuild seed and signature, which the seed-based methods read.
 * getKeyGapString advances the signature on each call, while getPermutationFromSeed rebuilds it
 * from the seed. Where a native result is checked, a failure is logged at warning level with the
 * native status code.
 */
package com.melvivio.nfilter;

import android.util.Log;

import com.melvivio.NSaferJNI;
import com.melvivio.nfilter.command.view.NFilterTO;

public class NativeCrypto {
    private NSaferJNI nsafer = null;
    private byte[] key;
    private byte[] seed = null;
    private byte[] signature = null;
    /**
     * Fixed data that sign() signs with the seed as key to give signature; read once, when the
     * object is created.
     */
    private byte[] signingKey = NFilterTO.decode("").getBytes();

    /**
     * Level constants for log; a message prints only when its level is at least logLevel, which
     * starts at the debug value 20000.
     */
    public final int levelError = 50000;
    public final int levelWarn = 40000;
    public final int levelInfo = 30000;
    public final int levelDebug = 20000;
    public final int levelVerbose = 10000;

    private int logLevel = 20000;

    public NativeCrypto() {
        nsafer = new NSaferJNI();
    }

    /**
     * Same backward alternating XOR scheme as KeyManager.decodeString, with 0x13 on the last
     * character and 0x44 on the one before it.
     */
    public static String decodeString(String enc) {
        int len = enc.length();
        char[] dec = new char[len];
        int idx = len - 1;
        while (idx >= 0) {
            int a = idx - 1;
            dec[idx] = (char) (enc.charAt(idx) ^ 0x13);
            if (a < 0)
                break;
            int b = a - 1;
            dec[a] = (char) (enc.charAt(a) ^ 0x44);
            idx = b;
        }
        return new String(dec);
    }

    /**
     * Restarts the seed from the key and re-signs it, undoing earlier increments, decrements and
     * getKeyGapString chaining; a null key throws NullPointerException.
     */
    public void refreshSeed() {
        seed = key.clone();
        signature = sign(signingKey, seed);
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void deriveKey(byte[] password, byte[] salt) {
        // Selectors 5 and 2 pass straight to the native call. A null result is logged and still
        // stored in key.
        key = nsafer.N_DeriveKey(5, 2, password, salt);
        if (key == null) {
            log(40000, new StringBuilder()
                    .insert(0, NFilterTO.decode(""))
                    .append(nsafer.N_GetStatusCode())
                    .toString());
        }
    }

    public byte[] genPermutation(int size) {
        return nsafer.N_GenPermutation(key, size);
    }

    public byte[] genPadString(int seedLen, int outLen) {
        // Bumps seed byte 17 % 7 = 3 before each pad request, so back-to-back calls send different
        // seeds; decrement(17) reverses it.
        increment(17);
        return nsafer.N_GenPadString(seed, seedLen, outLen);
    }

    public byte[] decryptData(byte[] data) {
        return decryptWith(key, data);
    }

    /**
     * Signs data with keyRef as the key using selector 7; a null signature is logged and then
     * returned to the caller.
     */
    public byte[] sign(byte[] data, byte[] keyRef) {
        byte[] sig = nsafer.N_Sign(7, data, keyRef);
        if (sig == null) {
            log(40000, new StringBuilder()
                    .insert(0, NFilterTO.decode(""))
                    .append(nsafer.N_GetStatusCode())
                    .toString());
        }
        return sig;
    }

    /**
     * The *WithKey pair uses selector 4 on the stored key; encrypt, decryptData and the *With
     * methods use 5.
     */
    public byte[] encryptWithKey(byte[] data) {
        return nsafer.N_Encrypt(4, key, data);
    }

    public void increment(int pos) {
        // Only the first seven bytes are touched, at pos mod 7; a null seed makes this a no-op.
        // Bytes wrap, so 127 becomes -128.
        if (seed != null)
            seed[pos % 7]++;
    }

    public byte[] genRandomFromSeed(int count) {
        return nsafer.N_GenRandFromSeed(seed, count);
    }

    public byte[] decryptWithKey(byte[] data) {
        return nsafer.N_Decrypt(4, key, data);
    }

    public byte[] encryptWith(byte[] keyRef, byte[] data) {
        return nsafer.N_Encrypt(5, keyRef, data);
    }

    public int verify(byte[] keyRef, byte[] data, byte[] sig) {
        int result = nsafer.N_Verify(7, keyRef, data, sig);
        // Logged at 10000, so it prints only when logLevel is exactly 10000.
        log(10000, new StringBuilder()
                .insert(0, KeyManager.decodeString(""))
                .append(result)
                .toString());
        return result;
    }

    public String base64Encode(byte[] data) {
        return nsafer.N_Base64Encode(data);
    }

    public void release() {
        // Only the native handle is dropped; every later method that makes a native call throws
        // NullPointerException.
        nsafer = null;
    }

    public void decrement(int pos) {
        if (seed != null)
            seed[pos % 7]--;
    }

    /**
     * The level check uses the message's level, but the Android method is picked by logLevel. With
     * logLevel 20000, a 40000 warning goes out through Log.d. A logLevel other than the five
     * constants prints nothing.
     */
    public void log(int levelInt, String msg) {
        if (levelInt >= logLevel) {
            if (logLevel != 10000) {
                if (logLevel != 20000) {
                    if (logLevel != 30000) {
                        if (logLevel != 40000) {
                            if (logLevel != 50000) {
                                return;
                            }
                            Log.e(KeyManager.decodeString(""), msg);
                        } else {
                            Log.w(NFilterTO.decode(""), msg);
                        }
                    } else {
                        Log.i(KeyManager.decodeString(""), msg);
                    }
                } else {
                    Log.d(NFilterTO.decode(""), msg);
                }
            } else {
                Log.v(KeyManager.decodeString(""), msg);
            }
        }
    }

    public void setKey(byte[] key) {
        // Stores the given array itself as the key, then starts a fresh seed copy and signature
        // from it; a null key throws at clone.
        this.key = key;
        seed = key.clone();
        signature = sign(signingKey, seed);
    }

    public void hexDump(byte[] data, String tag, String prefix) {
        nsafer.N_FHexDump(data, tag, prefix);
    }

    public void initialize(byte[] password, byte[] salt) {
        // Seed and signature are cleared before derivation. If derivation returns null,
        // key.clone() throws and they stay null.
        seed = null;
        signature = null;
        deriveKey(password, salt);
        seed = key.clone();
        signature = sign(signingKey, seed);
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getPermutationFromSeed(int size) {
        // Re-signs the current seed each call, so the result follows seed bytes changed by
        // increment or decrement. It also resets any chain built by getKeyGapString.
        signature = sign(signingKey, seed);
        return nsafer.N_GenPermutation(signature, size);
    }

    public byte[] getKeyGapString(int a, int b) {
        // Signs the previous signature again, so each call moves a chain forward and repeated
        // calls see different inputs.
        signature = nsafer.N_Sign(7, signingKey, signature);
        byte[] out = nsafer.N_GenKeyGapString(signature, a, b);
        if (out == null) {
            log(40000, new StringBuilder()
                    .insert(0, KeyManager.decodeString(""))
                    .append(nsafer.N_GetStatusCode())
                    .toString());
        }
        return out;
    }

    public byte[] base64Decode(String s) {
        return nsafer.N_Base64Decode(s);
    }

    public byte[] encrypt(byte[] data) {
        return encryptWith(key, data);
    }

    public byte[] decryptWith(byte[] keyRef, byte[] data) {
        return nsafer.N_Decrypt(5, keyRef, data);
    }

    public byte[][] generateKeyPair() {
        byte[][] pair = nsafer.N_GenerateKeypair(5, 2);
        // A pair with either half missing gives null rather than a partial pair, so callers that
        // index the result get NullPointerException.
        if (pair[0] == null || pair[1] == null) {
            log(40000, new StringBuilder()
                    .insert(0, NFilterTO.decode(""))
                    .append(nsafer.N_GetStatusCode())
                    .toString());
            return null;
        }
        return pair;
    }
}
