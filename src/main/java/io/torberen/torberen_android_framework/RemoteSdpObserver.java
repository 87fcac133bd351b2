/*
 * Observer that applyRemoteOffer passes to both setRemoteDescription and createAnswer. The created
 * answer gets ISAC moved first in its audio line, and videoCodec first in video in debugMode. A
 * RemoteSetLocalTask then sets the answer as the local description, with this same object as
 * observer. The set and failure callbacks only log, for both the remote and the local set.
 */
package io.torberen.torberen_android_framework;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

class RemoteSdpObserver implements SdpObserver {
    final RtcPeerHandler outer;
    final String sessionId;

    RemoteSdpObserver(RtcPeerHandler outer, String sessionId) {
        this.outer = outer;
        this.sessionId = sessionId;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        String sdp = RtcPeerHandler.preferCodec(sessionDescription.description, "ISAC", true);
        if (RtcPeerHandler.debugMode)
            sdp = RtcPeerHandler.preferCodec(sdp, outer.videoCodec, false);
        sessionDescription = new SessionDescription(sessionDescription.type, sdp);
        RtcPeerHandler.executor.execute(new RemoteSetLocalTask(this, this, sessionDescription));
    }

    @Override
    public void onSetSuccess() {
        SCLogger.d("TORBEREN_SERVICE", "setRemoteDescription : onsetsucces");
    }

    @Override
    public void onCreateFailure(String s) {
        SCLogger.d("TORBEREN_SERVICE", "setRemoteDescription : onCreateFailure");
    }

    @Override
    public void onSetFailure(String s) {
        SCLogger.d("TORBEREN_SERVICE", "setRemoteDescription : onSetFailure");
    }
}
