package io.torberen.torberen_android_framework;

/**
 * Flags the signalling raises during a call.
 */
class FileFlagStore {
    private static volatile boolean mediaStarted = false;

    /**
     * The server announced that media is starting on a call.
     */
    static void markMediaStarted() {
        mediaStarted = true;
    }
}
