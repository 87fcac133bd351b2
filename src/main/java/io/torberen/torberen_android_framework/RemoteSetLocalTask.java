/*
 * Runnable on the shared single-thread executor that installs the rewritten answer as the local
 * description of the session's peer connection.
 */
package io.torberen.torberen_android_framework;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

// WE ARE ANSWERING FROM AN OFFERING
class RemoteSetLocalTask implements Runnable {
    final RemoteSdpObserver owner;
    final SdpObserver observer;
    final SessionDescription description;

    RemoteSetLocalTask(RemoteSdpObserver owner, SdpObserver observer, SessionDescription description) {
        this.observer = observer;
        this.description = description;
        this.owner = owner;
    }

    @Override
    public void run() {
        // Looks the call up at run time and does nothing if the call or its connection is gone by
        // then.
        SCParameter call = owner.outer.getCall(owner.sessionId);
        if (call == null) return;
        if (call.reply.peerConnection == null) return;
        call.reply.peerConnection.setLocalDescription(observer, description);
    }
}
