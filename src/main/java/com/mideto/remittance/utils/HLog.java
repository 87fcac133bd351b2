/*
 * Keeps Log-style verbose, debug, info, warn and error methods so callers need no changes. Callers
 * still build their message strings, such as the concatenation in FieldUtils, before the strings
 * are discarded.
 */
package com.mideto.remittance.utils;

// Logging is disabled; every call is a no-op.
public class HLog {
    public static void v(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, String msg, Throwable te) {
    }

}
