/*
 * Moves callback delivery onto the main thread. onReceived does not call the wrapped callback
 * directly: it posts a MainThreadRelayOneTask to a Handler built on the context's main looper.
 */
package com.ellazo.android.cas.bio.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * @brief 메인 스레드로 동작하도록 하기 위한 피동기화 작업
 */
final class MainThreadRelayOne implements KICABIO.Callback {

    final KICABIO.Callback callback;

    private Context context;

    MainThreadRelayOne(Context c, KICABIO.Callback cb) {

        super();

        context = c;
        callback = cb;
    }

    @Override
    public final void onReceived(Intent intent) {

        Handler handler = new Handler(context.getMainLooper());
        handler.post(new MainThreadRelayOneTask(this, intent));
    }
}
