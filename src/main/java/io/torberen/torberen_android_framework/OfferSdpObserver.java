/*
 * Acts as the observer when applyRemoteAnswer applies the peer's answer. When it receives a
 * created description, it rewrites the SDP and queues an OfferSetLocalTask to set that text as the
 * local description. The same object is passed as both the task owner and the observer, so the
 * result of that set comes back to onSetSuccess, which only logs.
 */
package io.torberen.torberen_android_framework;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * observer used when setting the remote answer
 * to our own offer
 */
// WE ARE OFFERING THE PEER
class OfferSdpObserver implements SdpObserver {
    final RtcPeerHandler outer;
    final String sessionId;

    OfferSdpObserver(RtcPeerHandler outer, String sessionId) {
        this.outer = outer;
        this.sessionId = sessionId;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        SCLogger.d("onCreateSuccess", "onCreateSuccess before thread");
        SessionDescription localDescription;
        String offer = sessionDescription.description;
        // ISAC is always moved to the front of the audio line; the video codec is reordered only
        // in debugMode.
        offer = RtcPeerHandler.preferCodec(offer, "ISAC", true);
        if (RtcPeerHandler.debugMode)
            offer = RtcPeerHandler.preferCodec(offer, outer.videoCodec, false);
        localDescription = new SessionDescription(sessionDescription.type, offer);
        RtcPeerHandler.executor.execute(new OfferSetLocalTask(OfferSdpObserver.this, this, localDescription));
    }

    @Override
    public void onSetSuccess() {
        SCLogger.d("set_remote_sdp", "set Succes");
    }

    @Override
    public void onCreateFailure(String s) {
    }

    @Override
    public void onSetFailure(String s) {
    }
}
