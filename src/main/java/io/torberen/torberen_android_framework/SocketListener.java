/*
 * Receives OkHttp WebSocket callbacks for one socket id and passes them to the owning
 * VertoSignalingHandler, looking the session up again by socketId each time so that a missing
 * session is ignored. onOpen resets messageCount, sets the closed flag to true and sends the login
 * through buildPeerConnectionAsync. Text frames go to onRawMessage, and binary frames are only
 * logged. onClosed and onFailure set closed and connected to false. onFailure then either
 * schedules one ReconnectTask a second later through the handler's shared reconnectTimer or
 * reports a socket error.
 */
package io.torberen.torberen_android_framework;

import java.util.Timer;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

class SocketListener extends WebSocketListener {
    final VertoSignalingHandler handler;
    final String socketId;

    SocketListener(VertoSignalingHandler handler, String socketId) {
        super();
        this.handler = handler;
        this.socketId = socketId;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);

        SCLogger.i("Websocket closed for ", socketId);
        WebSocketSession session = handler.getSession(socketId);
        if (session != null) {
            // sendSocketMessage writes only while closed is true, so clearing it here stops sends
            // on this socket. ReconnectTask also requires it to be false before it reconnects.
            session.closed = false;
            session.connected = false;
        }
    }


    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);

        SCLogger.i("Websocket onClosing for ", socketId);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);

        SCLogger.e("VertoSignalingHandler::CreateWebsocket::onFailure",
                String.format("%s , %s",
                        socketId,
                        t.getLocalizedMessage()), t);

        WebSocketSession session = handler.getSession(socketId);
        if (session != null) {
            session.closed = false;
            session.connected = false;

            SCLogger.e("VertoSignalingHandler::CreateWebsocket::onFailure",
                    String.format("INTERNET :%b ",
                            handler.signalingClient.isNetworkAvailable()));

            // Retries only a session that has logged in (connecting), with the network up and no
            // retry already pending. reconnectSocket raises messageCount and onOpen resets it, so
            // after five reconnects in a row fail the count is 5 and the else branch reports
            // instead.
            if (session.connecting && session.messageCount < 5
                    && handler.signalingClient.isNetworkAvailable() && handler.reconnectTimer == null) {
                handler.reconnectTimer = new Timer();
                handler.reconnectTimer.schedule(new ReconnectTask(this, session), 1000);
            } else if (!session.connecting || session.messageCount >= 5) {
                handler.onSocketError(
                        true,
                        session.userId,
                        null,
                        "reached max connection attempt",
                        "socket::onFailure");
            }
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        SCLogger.d("VertoSignalingHandler", "message for " + socketId + " :" + text);
        handler.onRawMessage(text, socketId);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        SCLogger.d("byte for " + socketId, "bytes");
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        WebSocketSession session = handler.getSession(socketId);
        SCLogger.d("VertoSignalingHandler", "socket " + socketId + " open");
        if (session != null) {
            session.messageCount = 0;
            session.closed = true;
            handler.buildPeerConnectionAsync(socketId);
        }
    }

}
