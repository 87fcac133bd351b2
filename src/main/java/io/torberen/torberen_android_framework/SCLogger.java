/*
 * Thin static front over android.util.Log. Each method passes the tag as is and the message
 * through String.valueOf, so a null message is logged as the text null.
 */
package io.torberen.torberen_android_framework;

import android.util.Log;

/**
 * The SDK's log: android.util.Log at verbose, debug, info and error, with an optional throwable.
 */
public class SCLogger {

    public static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    /**
     * Log adds the throwable's stack trace to the entry.
     */
    public static void v(String tag, String message, Throwable e) {
        Log.v(tag, String.valueOf(message), e);
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message, Throwable e) {
        Log.d(tag, String.valueOf(message), e);
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void i(String tag, String message, Throwable e) {
        Log.i(tag, String.valueOf(message), e);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable e) {
        Log.e(tag, String.valueOf(message), e);
    }
}
