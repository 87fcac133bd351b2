/*
 * Watches one call's WebRTC peer connection, identified by sessionId, and turns ICE gathering into
 * a single onLocalDescription report to the listener. When gathering starts, a Timer is armed; the
 * first of COMPLETE or the timer's expiry ends gathering, records whether it timed out and cancels
 * the timer. Candidates are only counted, and each added stream goes straight to the listener. The
 * gathering state is guarded by this object's monitor.
 */
package io.torberen.torberen_android_framework;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches one call's peer connection. The local description is ready for the signalling once ICE
 * gathering completes, or GATHERING_TIMEOUT ms after it began, whichever comes first; the remote
 * stream is handed on as it arrives.
 */
class PeerObserver implements PeerConnection.Observer {
    /**
     * In milliseconds: gathering that starts and never reaches COMPLETE is reported 5000 ms later,
     * with isGatheringTimedOut then true.
     */
    static final long GATHERING_TIMEOUT = 5000;

    interface PeerEventListener {
        void onLocalDescription(String sessionId);

        void onRemoteMediaStream(String sessionId, MediaStream mediaStream);
    }

    private final String sessionId;
    private final PeerEventListener listener;
    private Timer gatheringTimer = null;
    private boolean gatheringTimedOut = false;
    private boolean gatheringEnded = false;
    /**
     * The count grows for the whole life of the connection; a new gathering round does not reset
     * it.
     */
    private int candidateCount = 0;

    PeerObserver(String sessionId, PeerEventListener listener) {
        this.sessionId = sessionId;
        this.listener = listener;
    }

    synchronized void cancelGathering() {
        if (gatheringTimer != null) {
            gatheringTimer.cancel();
            gatheringTimer = null;
        }
    }

    synchronized boolean isGatheringTimedOut() {
        return gatheringTimedOut;
    }

    synchronized int getCandidateCount() {
        return candidateCount;
    }

    /**
     * Reports the local description once per gathering.
     */
    private void endGathering(boolean timedOut) {
        // The check and the set happen in one locked step, so the timer thread and the COMPLETE
        // callback cannot both report.
        synchronized (this) {
            if (gatheringEnded) {
                return;
            }
            gatheringEnded = true;
            gatheringTimedOut = timedOut;
        }
        cancelGathering();
        // The listener is called outside the lock, so its work does not hold up the other
        // synchronized methods.
        listener.onLocalDescription(sessionId);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
        SCLogger.d("PeerObserver", "gathering " + state + " for " + sessionId);
        if (state == PeerConnection.IceGatheringState.GATHERING) {
            synchronized (this) {
                // A new GATHERING round allows another report and replaces any earlier timer.
                gatheringEnded = false;
                cancelGathering();
                gatheringTimer = new Timer();
                gatheringTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        endGathering(true);
                    }
                }, GATHERING_TIMEOUT);
            }
        } else if (state == PeerConnection.IceGatheringState.COMPLETE) {
            endGathering(false);
        }
    }

    @Override
    public synchronized void onIceCandidate(IceCandidate candidate) {
        candidateCount++;
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        // The stream is passed on unchanged, on whichever thread WebRTC calls this method.
        listener.onRemoteMediaStream(sessionId, mediaStream);
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState state) {
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
        SCLogger.d("PeerObserver", "ice connection " + state + " for " + sessionId);
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
    }

    @Override
    public void onRenegotiationNeeded() {
    }

    @Override
    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
    }
}
