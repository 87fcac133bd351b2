/*
 * Relays each intent to the wrapped KICABIO.Callback on the main thread. Every onReceived call
 * creates a Handler on the context's main looper and posts a task to it.
 */
package com.ellazo.android.cas.bio.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

final class MainThreadRelayFour implements KICABIO.Callback {

    final KICABIO.Callback callback;

    private Context context;

    MainThreadRelayFour(Context c, KICABIO.Callback cb) {

        super();

        context = c;
        callback = cb;
    }

    @Override
    public final void onReceived(Intent intent) {

        Handler handler = new Handler(context.getMainLooper());
        handler.post(new MainThreadRelayFourTask(this, intent));
    }
}
