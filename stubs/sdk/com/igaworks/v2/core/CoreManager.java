// Stand-in for a class of the AdBrix ad SDK core (no registry serves it): only what the SDK files
// under src/main/java/com/igaworks use.
package com.igaworks.v2.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's shared state: whether it is active, the context it was started with, and a way to run
 * work on the main thread. Nothing in this tree starts the SDK, so it stays inactive.
 */
public class CoreManager {
    private static CoreManager instance;

    public boolean isActive = false;
    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized CoreManager getInstance() {
        if (instance == null) {
            instance = new CoreManager();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
