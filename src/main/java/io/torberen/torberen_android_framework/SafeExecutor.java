/*
 * Wraps an ExecutorService so that a task submitted after shutdown is refused with false instead
 * of being handed to a stopped executor. Both methods lock on the executor, so the shutdown check
 * and the execute call form one step relative to shutdownExecutor.
 */
package io.torberen.torberen_android_framework;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;

class SafeExecutor {
    private final ExecutorService executor;

    SafeExecutor(@NonNull ExecutorService executor) {
        this.executor = executor;
    }

    void shutdownExecutor() {
        synchronized (this.executor) {
            executor.shutdown();
        }
    }

    boolean submit(@NonNull Runnable runnable){
        synchronized (this.executor) {
            if (executor.isTerminated() || executor.isShutdown()) {
                return false;
            }

            executor.execute(runnable);
            return true;
        }
    }
}
