/*
 * Builds and drives WebRTC peer connections for the calls held by CallHandler, one connection per
 * SCParameter.reply. Every factory and connection step runs on the static single-thread executor,
 * one at a time in queue order. onCreate queues initFactory, prepareCall queues the connection
 * build, onCallRinging queues offer creation, and setRemoteOffer or applyRemoteAnswer queue SDP
 * application, with preferCodec and setCodecBitrate rewriting the SDP first. The factory, the
 * local audio stream and offerConstraints are shared by all calls; release and close tear down one
 * call, and closeMediaInternal tears down everything.
 */
package io.torberen.torberen_android_framework;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.NetworkMonitor;
import org.webrtc.NetworkMonitorAutoDetect;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoTrack;
import org.webrtc.voiceengine.WebRtcAudioManager;
import org.webrtc.voiceengine.WebRtcAudioUtils;

/**
 * the logic responsible for peerconnection instantiation
 */
class RtcPeerHandler extends CallHandler implements NetworkMonitor.NetworkObserver, PeerObserver.PeerEventListener {
    /**
     * Set to "VP8" by initFactory; the SDP observers move this codec to the front of the video
     * line only in debugMode.
     */
    String videoCodec;
    private AudioTrack audioTrack;
    /**
     * Holds the most recently built connection. closeMediaInternal disposes it unless its call was
     * already released; per-call connections are kept in SCParameter.reply.
     */
    private PeerConnection peerConnection = null;
    /**
     * Created by initFactory on the executor and dereferenced by buildPeerConnection, so
     * initFactory must be queued before any build, as onCreate does.
     */
    private PeerConnectionFactory factory;
    /**
     * Created by the first successful build and added to every later connection; release code
     * removes it from a connection before dispose so it survives for other calls.
     */
    private MediaStream localStream;
    private MediaConstraints audioConstraints;
    /**
     * Rebuilt by every buildPeerConnection, so createOffer and createAnswer use the values of the
     * latest build.
     */
    private MediaConstraints offerConstraints;
    private AudioSource audioSource;
    private VideoCapturer videoCapturer;
    private VideoTrack videoTrack;
    /**
     * One worker thread: tasks never overlap and run in submission order, which is what orders the
     * build, offer, answer and release steps against each other.
     */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Empty hook called at the end of onLocalDescription; an override can act once local gathering
     * has been reported.
     */
    void onLocalDescriptionSet (String sessionId) {
    }

    /**
     * Runs on the calling thread; the work happens off the caller only because prepareCall invokes
     * this from the executor.
     */
    private void buildPeerConnectionAsync(@NonNull final String sessionId) {
        buildPeerConnection(sessionId);
    }

    /**
     * Runs on the executor. The offer is rewritten and set as the remote description, then an
     * answer is requested with the same observer; that observer's onCreateSuccess sets the answer
     * locally.
     */
    private void applyRemoteOffer(String remoteDescription, String sessionId, SdpObserver sdpObserver) {
        if (remoteDescription == null) {
            onCallFailure(true, sessionId, null, "remoteDescription was null", "set_remote_sdp");
            return;
        }
        String sdp = remoteDescription;
        // With bitRateKbps 0 the opus fmtp gets maxaveragebitrate=0 (0 * 1000), either appended to
        // its fmtp line or inserted as a new line.
        sdp = RtcPeerHandler.setCodecBitrate("opus", false, sdp, 0);
        sdp = preferCodec(sdp, "ISAC", true);
        SessionDescription sdRemote = new SessionDescription(SessionDescription.Type.OFFER, sdp);
        SCParameter scParameter = getCall(sessionId);
        // A missing level at any point means no connection was built for this session, which is
        // reported as a call failure.
        if (scParameter == null || scParameter.reply == null || scParameter.reply.peerConnection == null) {
            onCallFailure(true, sessionId, new Throwable(), "peersonnection was not created", "PeerConnectionHandler::Answeroffer");
            return;
        }
        scParameter.reply.peerConnection.setRemoteDescription(sdpObserver, sdRemote);
        scParameter.reply.peerConnection.createAnswer(sdpObserver, offerConstraints);
    }

    /**
     * Moves the payload type of |preferredCodec| to the front of the audio or video
     * media description line of the given sdp.
     */
    static String preferCodec(
            String winningCodec, String preferredCodec, boolean isAudio) {
        // Works on CRLF-separated lines: finds the m= line of the chosen kind and the codec's
        // rtpmap payload number, then moves that number to the first payload slot. For example,
        // with "a=rtpmap:103 ISAC/16000", "m=audio 9 UDP/TLS/RTP/SAVPF 111 103 104" becomes
        // "m=audio 9 UDP/TLS/RTP/SAVPF 103 111 104". The parameter winningCodec holds the whole
        // SDP text.
        String[] lines = winningCodec.split("\r\n");
        // The codec name goes into the pattern as is; it matches rtpmap lines with one or more
        // /number parts, such as /16000 or /48000/2, and an optional trailing CR.
        Pattern p = Pattern.compile("^a=rtpmap:(\\d+) " + preferredCodec + "(/\\d+)+[\r]?$");
        String payload = null;
        String media = isAudio ? "m=audio " : "m=video ";
        int mLineIndex = -1;
        // Scanning stops once both values are known. The rtpmap search covers every non-m= line,
        // not only the chosen media section, and a later match seen before then replaces an
        // earlier one.
        for (int i = 0; i < lines.length && (mLineIndex == -1 || payload == null); i++) {
            if (lines[i].startsWith(media)) {
                mLineIndex = i;
            } else {
                Matcher m = p.matcher(lines[i]);
                if (m.matches()) {
                    payload = m.group(1);
                }
            }
        }
        // If either value is missing the input is returned untouched, keeping its original line
        // endings.
        if (mLineIndex == -1) {
            return winningCodec;
        }
        if (payload == null) {
            return winningCodec;
        }
        String[] origLineParts = lines[mLineIndex].split(" ");
        // An m= line needs media, port and protocol plus at least one payload, so more than three
        // tokens; a shorter line is only logged and the text is rebuilt unchanged.
        if (origLineParts.length <= 3) {
            SCLogger.d("codec", "Wrong SDP media description format: " + lines[mLineIndex]);
        } else {
            StringBuilder secondedCodecs = new StringBuilder();
            secondedCodecs.append(origLineParts[0]).append(" ");
            secondedCodecs.append(origLineParts[1]).append(" ");
            secondedCodecs.append(origLineParts[2]).append(" ");
            secondedCodecs.append(payload);
            // Skipping the payload where it originally stood keeps each number listed once.
            for (int i = 3; i < origLineParts.length; ++i) {
                if (!origLineParts[i].equals(payload)) {
                    secondedCodecs.append(" ").append(origLineParts[i]);
                }
            }
            lines[mLineIndex] = secondedCodecs.toString();
            String newSdpDescription = "Change media description: " + lines[mLineIndex];
            SCLogger.d(preferredCodec, newSdpDescription);
        }
        // Every line, the last one included, gets a CRLF, so the result always ends with one;
        // split drops trailing empty pieces, so an existing final CRLF is not doubled.
        StringBuilder newSdpText = new StringBuilder();
        for (String tag : lines) {
            newSdpText.append(tag + "\r\n");
        }
        return newSdpText.toString();
    }

    /**
     * @param codec the codec name to look for
     * @param isVideoCodec does it work on video codec ?
     * @param sdp the sdp to parse
     * @param bitRateKbps the wanted bitrate for the codec
     * @return the updated string based on the bitrate
     */
    static private String setCodecBitrate(String codec, boolean isVideoCodec, String sdp, int bitRateKbps) {
        // Finds the first rtpmap for the codec, then appends to its first fmtp line, or inserts a
        // new fmtp line right after the rtpmap when none qualifies. Audio gets maxaveragebitrate
        // in bits per second (kbps * 1000); video gets x-google-start-bitrate in kbps. For
        // example, opus on payload 111 with "a=fmtp:111 minptime=10;useinbandfec=1" at 32 kbps
        // becomes "...;useinbandfec=1; maxaveragebitrate=32000".
        String[] lines = sdp.split("\r\n");
        int rtpmapLineIndex = -1;
        boolean sdpFormatUpdated = false;
        String codecRtpMap = null;
        // Search for codec rtpmap in format
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        Pattern codecPattern = Pattern.compile(regex);
        for (int i = 0; i < lines.length; i++) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecRtpMap = codecMatcher.group(1);
                rtpmapLineIndex = i;
                break;
            }
        }
        // If the codec is absent, the SDP is returned as given, without the CRLF rebuilding below.
        if (codecRtpMap == null) {
            return sdp;
        }
        // Only an fmtp line whose first parameter is key=digits qualifies: "a=fmtp:111
        // minptime=10;..." matches, but a line starting with a non-numeric value does not, and
        // then a second fmtp line is inserted.
        regex = "^a=fmtp:" + codecRtpMap + " \\w+=\\d+.*[\r]?$";
        codecPattern = Pattern.compile(regex);
        for (int i = 0; i < lines.length; i++) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                // The audio value is an int product, so bitRateKbps above 2147483 overflows.
                lines[i] += isVideoCodec ? "; x-google-start-bitrate=" + bitRateKbps : "; maxaveragebitrate=" + bitRateKbps * 1000;
                sdpFormatUpdated = true;
                break;
            }
        }
        StringBuilder newSdpDescription = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            newSdpDescription.append(lines[i]).append("\r\n");
            // The new fmtp line goes directly after the rtpmap line, keeping it next to its codec.
            if (!sdpFormatUpdated && i == rtpmapLineIndex) {
                String bitrateSet;
                if (isVideoCodec) {
                    bitrateSet = "a=fmtp:" + codecRtpMap + " "
                            + "x-google-start-bitrate" + "=" + bitRateKbps;
                } else {
                    // Add opus parameters.
                    bitrateSet = "a=fmtp:" + codecRtpMap + " "
                            + "maxaveragebitrate"
                            + "=" + bitRateKbps * 1000;
                }
                newSdpDescription.append(bitrateSet).append("\r\n");
            }
        }
        return newSdpDescription.toString();
    }

    /**
     * Tears down the shared state in this order: audio source, capturer, track and stream
     * references, network monitoring, the last built connection, the factory, then the native
     * tracer. The connection is disposed before the factory that created it. This runs on the
     * executor via relaunchUi, after any release already queued.
     */
    void closeMediaInternal() {
        SCLogger.d("TORBEREN_SERVICE", "closeInternal : Closing audio source.");
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        SCLogger.d("TORBEREN_SERVICE", "closeInternal : Stopping capture.");
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                // An interrupt while stopping capture is rethrown unchecked, which ends this task
                // before the remaining steps run.
                throw new RuntimeException(e);
            }
            videoCapturer.dispose();
            videoCapturer = null;
        }
        // Only references are cleared here; with localStream null, a later build would create a
        // new stream.
        audioTrack = null;
        localStream = null;
        NetworkMonitor monitor = NetworkMonitor.getInstance();
        if (monitor != null) {
            monitor.removeObserver(this);
            monitor.stopMonitoring();
        }
        // This is null when releaseCallResources has already disposed the same connection, which
        // avoids a second dispose.
        if (peerConnection != null) {
            peerConnection.dispose();
        }
        peerConnection = null;
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
        PeerConnectionFactory.stopInternalTracingCapture();
        PeerConnectionFactory.shutdownInternalTracer();
        SCLogger.d("TORBEREN_SERVICE", "closeInternal : Closing media done.");
    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    void refreshState() {
        super.refreshState();
    }

    /**
     * If prepareCall was called earlier, this task runs after its build, so the connection exists
     * when a build succeeded. The created offer arrives in LocalSdpObserver.onCreateSuccess.
     */
    @Override
    protected void onCallRinging(String sessionId) {
        SCLogger.d("PeerConectionHandler::CreateOffer", "requesting Offer");
        final String mSessionId = sessionId;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SCLogger.d("PeerConectionHandler::CreateOffer", "thread execute offer");
                SCParameter call = getCall(mSessionId);
                SdpObserver observer = new LocalSdpObserver(mSessionId);
                if (call != null && call.reply != null && call.reply.peerConnection != null) {
                    call.reply.peerConnection.createOffer(observer, offerConstraints);
                    return;
                }
                // Reached when the build failed or has not run, or when the call is gone.
                onCallFailure(true, mSessionId, new Throwable(), "PeerConnection is not settup", "peerConnectionHandler::CreateOffer");
            }
        });
    }

    /**
     * Only queues the build; the caller gets no result, and a failed build is reported through
     * onCallFailure.
     */
    @Override
    protected void prepareCall(@NonNull String sessionId) {
        executor.execute(() -> buildPeerConnectionAsync(sessionId));
    }

    /**
     * Builds the peer connection and the local media stream for the given call.
     * @param sessionId
     */
    protected void buildPeerConnection(@NonNull final String sessionId) {
        // Runs on the executor after initFactory. Builds a relay-only connection from the call's
        // ICE data, attaches the shared local stream and refreshes offerConstraints. The
        // connection is stored in call.reply last, so an early return leaves it null and later
        // offer or answer tasks report failure.
        SCLogger.d("TORBEREN_SERVICE", "BuildPeerConnection");
        SCParameter call = getCall(sessionId);
        if (call == null) return;
        LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();
        SCLogger.d("TORBEREN_SERVICE", "BuildPeerconnection: Build Ices");
        // iceServerUrls, iceUsernames and iceCredentials are parallel lists indexed by i, so the
        // last two need at least as many entries. An entry that parses as a JSON array yields one
        // server per string, all sharing that entry's username and credential; for example
        // ["turn:a","turn:b"] gives two servers. When JsonUtils.parseJsonArray returns null, the
        // raw string is used as a single URL.
        for (int i = 0; i < call.reply.iceServerUrls.size(); i++) {
            JSONArray ja = JsonUtils.parseJsonArray(call.reply.iceServerUrls.get(i));
            if (ja != null) {
                for (int z = 0; z < ja.length(); z++) {
                    if (JsonUtils.getStringAt(ja, z) != null) {
                        String iceString = JsonUtils.getStringAt(ja, z);
                        if (iceString != null) {
                            SCLogger.d("TORBEREN_SERVICE", "BuildPeerconnection: Build Ice: " + iceString);
                            iceServers.add(new PeerConnection.IceServer(iceString, call.reply.iceUsernames.get(i), call.reply.iceCredentials.get(i)));
                        }
                    }
                }
            } else {
                SCLogger.d("TORBEREN_SERVICE", "BuildPeerconnection: Build Ice: " + call.reply.iceServerUrls.get(i));
                iceServers.add(new PeerConnection.IceServer(call.reply.iceServerUrls.get(i), call.reply.iceUsernames.get(i), call.reply.iceCredentials.get(i)));
            }
        }
        SCLogger.d("TORBEREN_SERVICE", "BuildPeerconnection:  Ices Builded");
        // Only relay candidates are gathered, gathering runs once, TCP candidates are off and RTCP
        // must share the RTP port. With no reachable TURN server no candidate appears, and
        // onLocalDescription then reports error 5000.
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_ONCE;
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
        rtcConfig.iceTransportsType = PeerConnection.IceTransportsType.RELAY;
        MediaConstraints pcConstraints = new MediaConstraints();
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        /*
         * here we manage the granular peerconnection Observer
         */
        call.reply.peerObserver = new PeerObserver(sessionId, this);
        SCLogger.d("TORBEREN_SERVICE", "BuildPeerconnection:  peerconnectionFactory create peer");
        PeerConnection connection = factory.createPeerConnection(rtcConfig, pcConstraints, call.reply.peerObserver);
        // A zero native handle means the native object was not created, and is treated the same as
        // a null connection.
        if (connection == null || 0 == connection.getNativePeerConnection()) {
            SCLogger.d("PeerConnectionHandler::BuildPeerconnection", "Peer has not be build correctly");
            onCallFailure(true, sessionId, null, "peerConnection failed to be created", "PeerConnectionHandler::BuildPeerconnection");
            return;
        }
        // Replaces the previous value, so closeMediaInternal disposes only the most recently built
        // connection.
        peerConnection = connection;
        // The stream is made only by the first build, and video is added only at that moment, when
        // the call is ready and a video track exists; later calls reuse whatever tracks it got
        // then.
        if (localStream == null) {
            localStream = factory.createLocalMediaStream("ARDAMS");
            localStream.addTrack(audioTrack);
            SCLogger.d("TORBEREN_SERVICE", "BuildPeerconnection:  peer configured");
            if (call.ready && videoTrack != null) {
                localStream.addTrack(videoTrack);
            }
        }
        connection.addStream(localStream);
        SCLogger.d("TORBEREN_SERVICE", "BuildPeerconnection:  Media configured");
        // Audio is always requested from the peer; video only in debugMode.
        offerConstraints = new MediaConstraints();
        offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        if (RtcPeerHandler.debugMode)
            offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        else
            offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        SCLogger.d("TORBEREN_SERVICE", "BuildPeerconnection:  peer Created");
        call.reply.peerConnection = connection;
    }

    @Override
    void releaseCallResources(SCParameter sessionReleased, boolean isOutgoing) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sessionReleased != null
                        && sessionReleased.reply != null
                        && sessionReleased.reply.peerConnection != null) {
                    if (sessionReleased.reply.remoteStream != null) {
                        sessionReleased.reply.remoteStream = null;
                    }
                    if (!isOutgoing) {
                        sessionReleased.reply.peerConnection.removeStream(localStream);
                    }
                    sessionReleased.reply.peerConnection.close();
                    if (sessionReleased.reply.peerObserver != null) {
                        sessionReleased.reply.peerObserver.cancelGathering();
                    }
                    // The shared localStream is detached so disposing the connection leaves it intact.
                    if (isOutgoing) {
                        sessionReleased.reply.peerConnection.removeStream(localStream);
                    }
                    // Clearing the shared field when it holds this connection keeps
                    // closeMediaInternal from disposing it again.
                    if (sessionReleased.reply.peerConnection == peerConnection) {
                        peerConnection = null;
                    }
                    sessionReleased.reply.peerConnection.dispose();
                    sessionReleased.reply.peerObserver = null;
                    sessionReleased.reply.peerConnection = null;
                }
            }
        });
    }

    /**
     * Closes the connection of the call found at run time and clears its references without
     * disposing it; for outgoing calls the stream is not detached. Because reply.peerConnection
     * becomes null, a later releaseCallResources for this call does nothing, and the handler's own
     * field may still hold this connection until closeMediaInternal disposes it.
     */
    void closePeerSession(String sessionId, boolean isOutgoing) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SCParameter call = getCall(sessionId);
                if (call != null && call.reply.peerConnection != null) {
                    if (call.reply.remoteStream != null) {
                        call.reply.remoteStream = null;
                    }
                    if (!isOutgoing) {
                        call.reply.peerConnection.removeStream(localStream);
                    }
                    call.reply.peerConnection.close();
                    if (call.reply.peerObserver != null) {
                        call.reply.peerObserver.cancelGathering();
                    }
                    call.reply.peerObserver = null;
                    call.reply.peerConnection = null;
                }
            }
        });
    }

    /**
     * The observer is created on the caller's thread, while the rewrite and apply steps run on the
     * executor.
     */
    protected void setRemoteOffer(String remoteOffer, String sessionId) {
        SdpObserver sdpObserver = new RemoteSdpObserver(this, sessionId);
        executor.execute(() -> applyRemoteOffer(remoteOffer, sessionId, sdpObserver));
    }

    /**
     * Applies the peer's answer to our offer: opus gets maxaveragebitrate=0, but codec order is
     * left as the peer sent it. OfferSdpObserver receives the set result. A missing call or
     * connection makes it do nothing, without reporting a failure.
     */
    protected void applyRemoteAnswer(String remoteAnswer, String sessionId) {
        SdpObserver remoteObserver = new OfferSdpObserver(this, sessionId);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (remoteAnswer == null) {
                    onCallFailure(true, sessionId, null, "remoteDescription was null", "set_remote_sdp");
                    return;
                }
                String sdp = setCodecBitrate("opus", false, remoteAnswer, 0);
                SessionDescription sdRemote = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
                SCParameter callInfos = getCall(sessionId);
                if (callInfos != null && callInfos.reply != null && callInfos.reply.peerConnection != null) {
                    callInfos.reply.peerConnection.setRemoteDescription(remoteObserver, sdRemote);
                }
            }
        });
    }

    /**
     * Registered as a network observer in initFactory, but ignores connection type changes.
     */
    @Override
    public void onConnectionTypeChanged(NetworkMonitorAutoDetect.ConnectionType connectionType) {
    }

    /**
     * initFactory is queued before super.onCreate, so executor tasks queued during or after it
     * find the factory and audio track ready; the log below can appear before the factory exists.
     */
    @Override
    public void onCreate() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                initFactory();
            }
        });
        super.onCreate();
        SCLogger.d("create Peer", "Factory created");
    }

    @Override
    public void onDestroy() {
        // Teardown is queued, so it runs after tasks already waiting, such as pending releases.
        relaunchUi();
        super.onDestroy();
    }

    void relaunchUi() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                closeMediaInternal();
            }
        });
    }

    /**
     * Runs on the executor. Starts network monitoring with this handler as observer, sets audio
     * processing options, initializes WebRTC and builds the factory. It then creates the one audio
     * source and track that every call's stream shares.
     */
    private void initFactory() {
        NetworkMonitor networkMonitor = NetworkMonitor.getInstance();
        if (networkMonitor != null) {
            networkMonitor.startMonitoring(getApplicationContext());
            networkMonitor.addObserver(this);
        }
        videoCodec = "VP8";
        WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(true);
        WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
        WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);
        WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
        PeerConnectionFactory.InitializationOptions initializationOptions = PeerConnectionFactory.InitializationOptions.builder(getApplicationContext())
                .createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);
        PeerConnectionFactory.Builder builder = PeerConnectionFactory.builder();
        factory = builder.createPeerConnectionFactory();
        audioConstraints = new MediaConstraints();
        // Echo cancellation and noise suppression are on; automatic gain control and the high-pass
        // filter are off.
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("googHighpassFilter", "false"));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        audioSource = factory.createAudioSource(audioConstraints);
        audioTrack = factory.createAudioTrack("audiolocal", audioSource);
        // A missing track is only logged; nothing here stops later builds.
        if (audioTrack == null) {
            SCLogger.e("createPeerconnectionFactory", "failed to create local audio");
        }
    }

    /**
     * PeerObserver listener callback. A gathering timeout is only logged, while zero candidates
     * also sends error 5000 to DataStateListener; the call is not ended here, and
     * onLocalDescriptionSet still runs.
     */
    @Override
    public void onLocalDescription(String sessionId) {
        SCParameter call = getCall(sessionId);
        if (call != null && call.reply.peerObserver != null && call.reply.peerObserver.isGatheringTimedOut()) {
            SCLogger.e("onLocalDescription", "peerconnection gathering end by a timeout");
        }
        if (call != null && call.reply.peerObserver != null && call.reply.peerObserver.getCandidateCount() == 0) {
            SCLogger.e("onLocalDescription", "peerconnection gathering end with no candidate");
            DataStateListener.notifyError(5000, "we failed to connect the media call will be shutdown");
        }
        onLocalDescriptionSet(sessionId);
        return;
    }

    /**
     * Keeps the remote stream on the call; release and close clear it.
     */
    @Override
    public void onRemoteMediaStream(String sessionId, MediaStream mediaStream) {
        SCParameter call = getCall(sessionId);
        if (call != null) {
            call.reply.remoteStream = mediaStream;
        }
    }

    /**
     * Observer for createOffer in onCallRinging. A created offer gets ISAC first in audio, plus
     * videoCodec first in video in debugMode. It is set as the local description on the executor
     * with this same object as observer, so onSetSuccess and onSetFailure receive that result.
     */
    private class LocalSdpObserver implements SdpObserver {
        private String sessionId;

        LocalSdpObserver(String sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            SCLogger.d("SDPObserver::oncreateSucces", "setLocalDescription enter");
            // Prefer ISAC for audio.
            String offer = preferCodec(sessionDescription.description, "ISAC", true);
            if (debugMode) {
                offer = preferCodec(offer, videoCodec, false);
            }
            SessionDescription localDescription = new SessionDescription(sessionDescription.type, offer);
            LocalSdpObserver observer = this;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    SCLogger.d("SDPObserver::oncreateSucces", "setLocalDescription execute");
                    // The call is fetched when the task runs, so a call released since the offer
                    // was created is skipped.
                    SCParameter call = getCall(sessionId);
                    if (call == null) {
                        return;
                    }
                    if (call.reply.peerConnection == null) {
                        return;
                    }
                    SCLogger.d("SDPObserver::oncreateSucces", "setLocalDescription A");
                    call.reply.peerConnection.setLocalDescription(observer, localDescription);
                    SCLogger.d("SDPObserver::oncreateSucces", "setLocalDescription B");
                    return;
                }
            });
        }

        /**
         * Creation failure is reported through onCallFailure on the executor, in order with other
         * call work.
         */
        @Override
        public void onCreateFailure(String s) {
            SCLogger.d("SDPObserver", "onCreateFailure");
            executor.execute(() -> onCallFailure(true, sessionId, null, s, "peerConnectionHandler::CreateOffer"));
        }

        @Override
        public void onSetSuccess() {
            SCLogger.d("SDPObserver", "onSetSuccess");
        }

        @Override
        public void onSetFailure(String s) {
            SCLogger.d("SDPObserver", "onSetFailure");
        }
    }
}
