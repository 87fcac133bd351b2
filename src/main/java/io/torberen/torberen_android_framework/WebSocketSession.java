/*
 * Holds the connection flags and credentials of one WebSocket session, together with a queue of
 * pending outgoing messages. All queue access is guarded by the pendingMessages lock.
 * setMessageHandler walks the live queue under that lock, while forEachCall walks a snapshot so
 * its action can dequeue entries.
 */
package io.torberen.torberen_android_framework;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.WebSocket;

class WebSocketSession {
     boolean closing;
     boolean connecting = false;
     boolean closed = false;
     boolean connected = false;
     int retryCount = 2;
     String endpoint = null;
     String protocol = null;
     String sessionToken = null;
     String host = null;
     String userId = null;
     WebSocket webSocket = null;
     int messageCount = 0;
     final ArrayList<String> pendingMessages = new ArrayList<>();
     final ArrayList<String> sentMessages = new ArrayList<>();

    /**
     * Visits queued messages in insertion order and stops at the first one the matcher rejects.
     * The matcher must not add or remove entries, since that would change the list under the
     * iterator.
     */
    void setMessageHandler(MessageMatcher matcher){
        synchronized (this.pendingMessages) {
            Iterator<String> iterator = pendingMessages.iterator();
            while (iterator.hasNext()) {
                if (!matcher.matches(iterator.next())){
                    break;
                }
            }
        }
    }

    /**
     * Like setMessageHandler, over a copy of the queue: the action may end a call, which dequeues
     * it.
     */
    void forEachCall(MessageMatcher action){
        ArrayList<String> calls;
        synchronized (this.pendingMessages) {
            calls = new ArrayList<>(pendingMessages);
        }
        for (String call : calls) {
            if (!action.matches(call)) {
                break;
            }
        }
    }

    void enqueueMessage(String message){
        synchronized (this.pendingMessages) {
            this.pendingMessages.add(message);
        }
    }

    /**
     * remove(Object) drops only the first equal string, so each extra copy of a duplicate message
     * stays queued.
     */
    void dequeueMessage(String message){
        synchronized (this.pendingMessages) {
            pendingMessages.remove(message);
        }
    }

    interface MessageMatcher {
        boolean matches(String buffered);
    }
}
