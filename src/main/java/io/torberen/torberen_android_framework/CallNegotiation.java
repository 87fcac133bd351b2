package io.torberen.torberen_android_framework;

import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

import java.util.ArrayList;

/**
 * What the call server negotiated for one call (where and how to reach the signalling, the ICE
 * servers, the Verto dialog parameters), plus the media objects built for it. iceServerUrls is the
 * same list as iceUrls; ICE server i is iceUrls(i) with iceUsernames(i) and iceCredentials(i).
 */
class CallNegotiation {
    // call
    String callType = null;
    String callIdentifier = null;
    String targetIdentifier = null;
    String sourceIdentifier = null;
    String destinationIdentifier = null;
    String route = null;
    String logId = null;
    String sessionId = null;
    String displayName = null;
    String displayBrand = null;
    String displayNumber = null;
    String transferTarget = null;
    long startTime = -1;

    // signalling
    String endpoint = null;
    String host = null;
    String sessionToken = null;
    String userId = null;

    // ICE servers
    final ArrayList<String> iceUrls = new ArrayList<>();
    final ArrayList<String> iceServerUrls = iceUrls;
    final ArrayList<String> iceUsernames = new ArrayList<>();
    final ArrayList<String> iceCredentials = new ArrayList<>();

    // Verto dialog parameters
    String destinationNumber = null;
    String callerNumber = null;
    String callerIdName = null;
    String callerIdNumber = null;
    String calleeIdName = null;
    String calleeIdNumber = null;
    String tag = null;
    boolean useStereo = false;
    boolean screenShare = false;
    boolean useCamera = false;
    boolean useMic = true;
    boolean useSpeaker = true;
    String outgoingBandwidth = null;
    String incomingBandwidth = null;
    boolean dedicatedEncoder = false;
    boolean mirrorInput = false;

    // media
    String remoteSdp = null;
    PeerConnection peerConnection = null;
    PeerObserver peerObserver = null;
    MediaStream remoteStream = null;
}
