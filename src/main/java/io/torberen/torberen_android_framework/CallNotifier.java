package io.torberen.torberen_android_framework;

import android.os.RemoteException;

import java.util.ArrayList;

/**
 * The clients bound to the call service (through SCCallControllerBinder.addListener) and the call
 * events sent to each of them. A client that fails to take an event is dropped.
 */
class CallNotifier {
    private static final ArrayList<AIDLTorberenListenerInterface> listeners = new ArrayList<>();

    interface Delivery {
        void deliver(AIDLTorberenListenerInterface listener) throws RemoteException;
    }

    static void addListener(AIDLTorberenListenerInterface listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    static void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    static void dispatch(Delivery delivery) {
        ArrayList<AIDLTorberenListenerInterface> current;
        synchronized (listeners) {
            current = new ArrayList<>(listeners);
        }
        for (AIDLTorberenListenerInterface listener : current) {
            try {
                delivery.deliver(listener);
            } catch (RemoteException e) {
                SCLogger.e("CallNotifier", "client unreachable", e);
                synchronized (listeners) {
                    listeners.remove(listener);
                }
            }
        }
    }

    static void notifyCallHeld(SCClientEvent event) {
        dispatch(listener -> listener.onHeld(event));
    }

    static void notifyCallUnheld(SCClientEvent event) {
        dispatch(listener -> listener.onUnheld(event));
    }

    static void notifyCallUpdate(SCClientEvent event) {
        dispatch(listener -> listener.onCallInfo(event));
    }

    /**
     * type says how message reads: 1 JSON object text, 2 plain text, 3 an integer as decimal text.
     */
    static void notifyChannelMessage(String channelId, String message, int type) {
        dispatch(listener -> listener.onChannelInfoMessage(channelId, message, type));
    }

    static void notifyMediaStarted(SCClientEvent event) {
        dispatch(listener -> listener.onUnhook(event));
    }

    static void notifyError(int code, String message) {
        dispatch(listener -> listener.onError(code, message));
    }
}
