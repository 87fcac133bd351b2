package com.melvivio.nfilter;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that forwards messages to a weakly referenced MessageHandler
 */
public class WeakMessageHandler extends Handler {
    /**
     * Instance to handle Message
     */
    public WeakReference<MessageHandler> listenerRef = null;

    /**
     * Creates a WeakMessageHandler using the MessageHandler
     * @param listener MessageHandler to be used
     */
    public WeakMessageHandler(MessageHandler listener) {
        super();
        listenerRef = new WeakReference<MessageHandler>(listener);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        // get handler
        MessageHandler listener = listenerRef.get();
        if (listener == null)
            return;

        // process
        listener.handleMessage(message);
    }

    /**
     * Deletes the reference of the listener.
     */
    public void clear() {
        listenerRef.clear();
    }
}
