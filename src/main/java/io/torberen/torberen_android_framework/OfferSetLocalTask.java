/*
 * Runnable on the shared single-thread executor that sets a prepared description as the local
 * description of the owner's session.
 */
package io.torberen.torberen_android_framework;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

class OfferSetLocalTask implements Runnable {
    final OfferSdpObserver owner;
    final SdpObserver observer;
    final SessionDescription description;

    OfferSetLocalTask(OfferSdpObserver owner, SdpObserver observer, SessionDescription description) {
        this.observer = observer;
        this.description = description;
        this.owner = owner;
    }

    @Override
    public void run() {
        SCLogger.d("onCreateSuccess", "onCreateSuccess threaded");
        // The call is looked up when the task runs, not when it is queued, so a call released in
        // between is skipped silently at whichever level is missing.
        SCParameter call = owner.outer.getCall(owner.sessionId);
        if (call == null) return;
        if (call.reply == null) return;
        if (call.reply.peerConnection == null) return;
        call.reply.peerConnection.setLocalDescription(observer, description);
    }
}
