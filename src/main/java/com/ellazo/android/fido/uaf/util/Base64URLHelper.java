package com.ellazo.android.fido.uaf.util;

import android.util.Base64;

/**
 * Base64 URL-safe encoding without padding or line breaks, as UAF messages carry binary values.
 */
public class Base64URLHelper {

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, FLAGS);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, FLAGS);
    }
}
