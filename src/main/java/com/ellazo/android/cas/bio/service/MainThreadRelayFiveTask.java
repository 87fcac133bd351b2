/*
 * The Runnable posted by MainThreadRelayFive. When the main looper runs it, it passes the saved
 * intent to the relay's wrapped callback.
 */
package com.ellazo.android.cas.bio.service;

import android.content.Intent;

final class MainThreadRelayFiveTask implements Runnable {

    private Intent intent;

    private MainThreadRelayFive relay;

    MainThreadRelayFiveTask(MainThreadRelayFive r, Intent i) {

        super();

        relay = r;
        intent = i;
    }

    @Override
    public final void run() {

        relay.callback.onReceived(intent);
    }
}
