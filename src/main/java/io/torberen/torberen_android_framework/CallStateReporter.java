package io.torberen.torberen_android_framework;

/**
 * Reports the call service's successive states to the bound clients (see CallNotifier).
 */
class CallStateReporter {

    void reportCallReady(SCClientEvent event) {
        CallNotifier.dispatch(listener -> listener.onCreated(event));
    }

    void reportCallAnswered(SCClientEvent event) {
        CallNotifier.dispatch(listener -> listener.onAnswer(event));
    }

    void reportCallEnded(SCClientEvent event) {
        CallNotifier.dispatch(listener -> listener.onHangup(event));
    }

    void reportCallProgress(SCClientEvent event) {
        CallNotifier.dispatch(listener -> listener.onTime(event));
    }

    void reportInternetDisconnected(SCClientEvent event) {
        CallNotifier.dispatch(listener -> listener.onInternetDown(event));
    }

    void reportInternetConnected(SCClientEvent event) {
        CallNotifier.dispatch(listener -> listener.onInternetUP(event));
    }

    /**
     * The service is going away: its clients are forgotten.
     */
    void release() {
        CallNotifier.clearListeners();
    }
}
