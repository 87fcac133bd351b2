/*
 * Timer task that runs one delayed reconnect after a socket failure. It logs whether the network
 * is available, then calls the handler's reconnectSocket only if autoReconnect is on and the
 * session's closed flag is still false.
 */
package io.torberen.torberen_android_framework;

import java.util.TimerTask;

class ReconnectTask extends TimerTask {
    final SocketListener listener;
    final WebSocketSession session;

    ReconnectTask(SocketListener listener, WebSocketSession session) {
        this.listener = listener;
        this.session = session;
    }

    @Override
    public void run() {
        SCLogger.e("VertoSignalingHandler::CreateWebsocket::onFailure",
                String.format("INTERNET :%b ",
                        listener.handler.signalingClient.isNetworkAvailable()));

        if (listener.handler.autoReconnect && !session.closed) {
            listener.handler.reconnectSocket(listener.socketId);
        }
    }
}
