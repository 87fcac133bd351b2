/*
 * Null-safe string helpers: orEmpty turns null or an empty string into "", and returns any other
 * text unchanged.
 */
package com.melvivio.nfilter;

public class StringUtils {
    public static String orEmpty(String text) { return isNotEmpty(text) ? text : ""; }
    public static boolean isNotEmpty(String text) { return text != null && text.length() > 0; }
}
