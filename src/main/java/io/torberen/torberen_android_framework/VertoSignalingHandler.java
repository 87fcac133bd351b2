/*
 * Implements Verto JSON-RPC signaling over OkHttp WebSockets on top of RtcPeerHandler. It opens a
 * socket per session id, logs in, and builds invite, answer, attach, modify, bye, info and
 * subscribe requests. Text from SocketListener enters onRawMessage, which flattens the JSON into
 * one SignalingMessage through explodeEvent and applyMessageKey. dispatchMessage then queues it on
 * taskExecutor, where handleMessageMethod, handleError and handleResult act on it. Every outgoing
 * message passes through sendSocketMessage, which writes only while a session's closed flag is
 * true. Per-socket state lives in WebSocketSession and per-call state in SCParameter, both fetched
 * by id; reconnectSocket and onSessionReady rebuild sockets and reset the calls' peer sessions.
 */
package io.torberen.torberen_android_framework;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public class VertoSignalingHandler extends RtcPeerHandler {

    /**
     * Shared with SocketListener, which creates it to schedule a ReconnectTask only while it is
     * null. reconnectSocket and onSessionReady cancel it and set it back to null, so a later
     * failure can schedule again and at most one delayed reconnect waits at a time.
     */
    Timer reconnectTimer = null;
    /**
     * Read by ReconnectTask when it fires. If this is false, the pending reconnect runs but does
     * nothing.
     */
    boolean autoReconnect = true;
    /**
     * Next JSON-RPC request id. It starts at 1 and advances only through nextRequestId, so ids
     * grow by one per built request.
     */
    int requestId = 1;
    /**
     * Guards requestId on its own, apart from the handler's monitor, which reconnectSocket,
     * scheduleSocketConnect, onSessionReady and onDestroy hold.
     */
    private final Object requestIdLock = new Object();

    /**
     * Returns the current id and then increments it under requestIdLock, so builders on different
     * threads never share an id. For example, the first two calls return 1 and 2 and leave
     * requestId at 3.
     */
    private int nextRequestId() {
        synchronized (requestIdLock) {
            return this.requestId++;
        }
    }

    /**
     * Called from handleResult once the server answers "logged in". Setting connecting allows
     * SocketListener.onFailure to retry this session later. It also installs handleCallType as the
     * session's per-call message handler.
     */
    private void onSocketConnected(String socketId) {
        WebSocketSession session = getSession(socketId);
        if (session == null)
            return;

        session.connecting = true;
        session.setMessageHandler((String callId) -> handleCallType(callId));
    }

    /**
     * Builds a new OkHttp client for each attempt. It stores the resulting WebSocket on the
     * session so later sends and closes reach it, and a SocketListener bound to socketId receives
     * its events. A missing session makes it return without doing anything.
     */
    private void connectSocket(String socketId) {
        OkHttpClient httpClient = Tls12SocketFactory.getNewHttpClient();
        WebSocketSession session = getSession(socketId);

        if (session == null)
            return;

        String url = session.endpoint.replaceFirst("^ws:", "http:")
                .replaceFirst("^wss:", "https:") + session.protocol;

        HttpUrl httpUrl = HttpUrl.parse(url);
        // A URL that still fails to parse is reported as a socket error with both parts in the
        // text. No socket is opened and session.webSocket is left as it was.
        if (httpUrl == null) {
            onSocketError(true, socketId, null,
                    String.format("Bad socket URL at FS connection : %s%s ", session.endpoint, session.protocol),
                    "VertoSignalingHandler::CreateWebsocket");
            return;
        }

        Request request = new Request.Builder().url(
                httpUrl
        ).build();
        WebSocket webSocket = httpClient.newWebSocket(request, new SocketListener(this, socketId));
        session.webSocket = webSocket;
    }

    /**
     * Message handler installed after login. For outgoing and web call statuses it clears
     * hasActiveCall and reports ringing. USERTOUSERINCOMING is checked through the request client,
     * and PUSHCALL needs nothing. A missing or finished call is skipped, and every path returns
     * true.
     */
    private boolean handleCallType(String callId) {
        SCParameter call = getCall(callId);

        if (call == null || call.finished)
            return true;

        if (call.status.equals("CALLBID") || call.status.equals("USERTOUSEROUTGOING")
                || call.status.equals("USERTOUSERC2C")
                || call.status.equals("WEBTOAPP")) {
            hasActiveCall = false;
            onCallRinging(call.description);
        } else if (call.status.equals("USERTOUSERINCOMING")) {
            handleUserToUserIncoming(call);
        } else if (call.status.equals("PUSHCALL")) {
            // nothing to do for push calls
        }

        return true;

    }

    /**
     * Builds the JSON-RPC result acknowledging the given verto method.
     */
    private String buildResultMessage(String method) {
        // Produces {"jsonrpc":"2.0","id":"1","result":{"method":method}}. The id is the fixed
        // string "1", not one taken from nextRequestId. If building throws, the stack trace is
        // printed and null is returned.
        try {
            JSONObject request = new JSONObject();
            JSONObject result = new JSONObject();

            request.accumulate("jsonrpc", "2.0")
                    .accumulate("id", "1");

            result.accumulate("method", method);
            request.accumulate("result", result);

            return request.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns a display number into a user id for presence. Null, empty and purely numeric values
     * (optional leading "+") give null, so phone numbers get no presence channel. Otherwise "&amp"
     * is turned back into "@", undoing buildPresenceChannel. Example: "user&ampdomain" becomes
     * "user@domain", and "+33123" becomes null.
     */
    private String normalizeUserId(String fullNumber) {

        if (fullNumber != null && !fullNumber.matches("^[+]?[0-9]*$")) {
            fullNumber = fullNumber.replace("&amp", "@");
        } else {
            fullNumber = null;
        }
        return fullNumber;
    }

    /**
     * Runs on taskExecutor for verto.event messages. It finds the call on this socket by the
     * event's callerIDName, which findCallInSocket compares with each call's negotiation.logId,
     * and tracks hold state from channelCallState. A message without channelCallState is ignored.
     */
    void handleChannelState(SignalingMessage signalingMessage, String socketId) {

        SignalingMessage.ChannelState parameter = signalingMessage.channelState;
        if (parameter.channelCallState == null)
            return;
        switch (parameter.channelCallState) {
            case "HELD": {
                SCParameter call = findCallInSocket(socketId, parameter.callerIdName);
                if (call != null) {
                    call.held = true;
                    CallNotifier.notifyCallHeld(buildEventForCall(call.description));
                }
                break;
            }
            case "UNHELD": {
                SCParameter call = findCallInSocket(socketId, parameter.callerIdName);
                if (call == null)
                    return;
                call.held = false;
                CallNotifier.notifyCallUnheld(buildEventForCall(call.description));
                break;
            }
            // ACTIVE reports unheld only for a call currently marked held. An ACTIVE after UNHELD,
            // or for a call never held, sends no second notification.
            case "ACTIVE": {
                SCParameter call = findCallInSocket(socketId, parameter.callerIdName);
                if (call == null || !call.held)
                    return;
                call.held = false;
                CallNotifier.notifyCallUnheld(buildEventForCall(call.description));
                break;
            }
            default:
                SCLogger.i("handleSocket", "unhandled channelCallState : " + parameter.channelCallState);
                break;
        }
    }

    /**
     * Installed as the message handler on reconnect, so each call's peer session is closed and
     * prepared again for the new socket. started is cleared so resumeCall cannot send an
     * answer built from the old peer connection.
     */
    private boolean resetCallState(String callId) {
        SCParameter call = getCall(callId);

        if (call != null) {
            call.started = false;
            closePeerSession(callId, false);
            prepareCall(callId);
        }
        return true;
    }

    /**
     * Queues connectSocket on taskExecutor instead of connecting inline. The handler's monitor is
     * held only while the task is submitted, not while the socket is opened.
     */
    private synchronized void scheduleSocketConnect(String socketId) {
        taskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                connectSocket(socketId);
            }
        });
    }

    /**
     * Wraps data in a verto.info request for the call and sends it on the socket keyed by
     * call.phoneNumber. It returns the request's id when the write is accepted. It returns -1 for
     * an unknown call, a request that could not be built, a socket that is not open or refuses, or
     * a failure reading the id.
     */
    private int sendJsonRequest(String callId, JSONObject data) {

        SCParameter call = getCall(callId);
        if (call != null) {
            JSONObject request = buildInfoRequest(data, call);
            if (request != null) {
                try {
                    if (sendSocketMessage(call.phoneNumber, request.toString())) {
                        return request.getInt("id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return -1;
    }

    /**
     * Flattens a server message into one SignalingMessage. Every key at any depth goes through
     * applyMessageKey, and nested objects are walked recursively into the same event, so a name
     * seen twice keeps the value read last. Example:
     * {"method":"verto.bye","params":{"callID":"c1"}} sets method to bye and callId to "c1".
     */
    private SignalingMessage explodeEvent(SignalingMessage event, JSONObject jsonData) {
        Iterator<String> iterator = jsonData.keys();
        while (iterator.hasNext()) {
            String currentKey = iterator.next();

            try {
                Object currentValue = jsonData.get(currentKey);

                // The whole data value is captured as text by setEventData. If it is an object,
                // its members are then flattened by the branch below like any other nested object.
                if (currentKey.equals("data"))
                    setEventData(event, currentValue);

                // Types are compared exactly, so Long, Double, Boolean and JSONObject.NULL values
                // match no branch and never reach applyMessageKey.
                if (currentValue.getClass() == Integer.class) {
                    applyMessageKey(currentKey, null, (Integer) currentValue, event);
                } else if (currentValue.getClass() == String.class) {
                    applyMessageKey(currentKey, (String) currentValue, null, event);
                } else if (currentValue.getClass() == JSONObject.class) {
                    // The container key itself is applied before its members. This is how an
                    // object under "result" or "error" sets its flag before its inner keys are
                    // read.
                    applyMessageKey(currentKey, null, null, event);
                    explodeEvent(event, (JSONObject) currentValue);
                } else if (currentValue.getClass() == JSONArray.class) {
                    SCLogger.i("VertoSignalingHandler", ((JSONArray) currentValue).toString() + "\n parametre unhandled");
                }

                // A key whose value cannot be read is skipped by the catch below, and the loop
                // moves on to the next key.
                SCLogger.v("json explode", currentKey);
            } catch (JSONException e) {
                // unreadable keys are skipped
            }
        }

        return event;
    }

    /**
     * Builds verto.info with params.dialogParams.callID taken from call.sessionId, params.msg
     * holding data, a top-level sessid from the call's negotiation, and a fresh id. With a null
     * call, callID and sessid are left out. On a JSON failure it reports ErrorJson and returns
     * null.
     */
    private JSONObject buildInfoRequest(JSONObject data, SCParameter call) {
        try {
            JSONObject request = new JSONObject();
            JSONObject params = new JSONObject();
            JSONObject dialogParams = new JSONObject();

            request.accumulate("jsonrpc", "2.0")
                    .accumulate("method", "verto.info");

            if (call != null) {
                dialogParams.accumulate("callID", call.sessionId);
                request.accumulate("sessid", call.negotiation.sessionId);
            }

            params.accumulate("dialogParams", dialogParams);
            params.accumulate("msg", data);

            request.accumulate("params", params).accumulate("id", nextRequestId());

            return request;

        } catch (Exception e) {
            e.printStackTrace();
            onCallError(CallHandler.ErrorType.ErrorJson, "Json error", CallHandler.ErrorOrigin.Internal, null, null);
            return null;
        }
    }

    /**
     * Stores the data value as text with a type tag: 1 for an object (through
     * JsonUtils.jsonToString), 2 for a string and 3 for an Integer. Null or any other type leaves
     * the fields untouched, so dataText can stay null and dataType stay -1; handleMessageMethod
     * then sends no info notification.
     */
    private void setEventData(SignalingMessage event, Object currentValue) {
        if (currentValue == null)
            return;

        if (currentValue.getClass() == JSONObject.class) {
            event.dataText = JsonUtils.jsonToString((JSONObject) currentValue);
            event.dataType = 1;
        }
        if (currentValue.getClass() == String.class) {
            event.dataText = (String) currentValue;
            event.dataType = 2;
        }
        if (currentValue.getClass() == Integer.class) {
            event.dataText = ((Integer) currentValue).toString();
            event.dataType = 3;
        }
    }

    /**
     * Sends a verto.modify with action toggleHold for the call on the socket keyed by its
     * phoneNumber. A call without a phoneNumber, or with no session, sends nothing. handleDisplay
     * calls this at most once per call through the enabled flag.
     */
    @Override
    protected void handleIncomingCall(String callId) {
        SCParameter call = getCall(callId);
        if (call == null || call.phoneNumber == null)
            return;

        WebSocketSession session = getSession(call.phoneNumber);
        if (session == null)
            return;
        sendSocketMessage(call.phoneNumber, buildModifyRequest(session, call.negotiation, call));
    }

    /**
     * Copies one key's value onto the message. explodeEvent passes a string in stringValue or an
     * Integer in intValue with null for the other, and both null for an object. "error" and
     * "result" set their flags whatever the value. Channel-state keys fill the nested
     * ChannelState.
     */
    private void applyMessageKey(String key, String stringValue, Integer intValue, SignalingMessage signalingMessage) {

        switch (key) {
            case "id":
                SCLogger.d("VertoSignalingHandler", key + " : " + intValue);
                signalingMessage.id = intValue;
                break;
            case "jsonrpc":
                break;
            case "sessid":
                SCLogger.d("VertoSignalingHandler", key + " : " + stringValue);
                signalingMessage.sessionId = stringValue;
                break;
            case "message":
                SCLogger.d("VertoSignalingHandler", key + " : " + stringValue);
                signalingMessage.message = stringValue;
                break;
            // No break here: "code" falls through, so its value is also stored in causeCode, which
            // handleError compares with -32000.
            case "code":
                SCLogger.d("VertoSignalingHandler", key + " : " + intValue.toString());
            case "causeCode":
                signalingMessage.causeCode = intValue;
                break;
            case "error":
                signalingMessage.error = true;
                break;
            case "result":
                signalingMessage.result = true;
                break;
            // Maps the verto method name to DEFINE.CallMethod. An unknown name is logged and
            // returns before assignment, leaving method at none, so dispatchMessage skips
            // handleMessageMethod.
            case "method":
                SCLogger.d("VertoSignalingHandler", key + " : " + stringValue);
                DEFINE.CallMethod privateMethod = DEFINE.CallMethod.none;
                switch (stringValue) {
                    case "verto.invite":
                        privateMethod = DEFINE.CallMethod.invite;
                        break;
                    case "verto.attach":
                        privateMethod = DEFINE.CallMethod.attach;
                        break;
                    case "verto.media":
                        privateMethod = DEFINE.CallMethod.media;
                        break;
                    case "verto.bye":
                        privateMethod = DEFINE.CallMethod.bye;
                        break;
                    case "verto.answer":
                        privateMethod = DEFINE.CallMethod.answer;
                        break;
                    case "verto.display":
                        privateMethod = DEFINE.CallMethod.display;
                        break;
                    case "verto.info":
                        privateMethod = DEFINE.CallMethod.info;
                        break;
                    case "verto.event":
                        privateMethod = DEFINE.CallMethod.event;
                        break;
                    default:
                        SCLogger.e("Verto KEY Handler", "Unhandled verto method : " + stringValue);
                        return;
                }

                signalingMessage.method = privateMethod;
                break;
            case "display_direction":
                signalingMessage.displayDirection = stringValue;
                break;
            case "callee_id_number":
                signalingMessage.calleeIdNumber = stringValue;
                break;
            case "callee_id_name":
                signalingMessage.calleeIdName = stringValue;
                break;
            case "caller_id_number":
                signalingMessage.callerIdNumber = stringValue;
                break;
            case "caller_id_name":
                signalingMessage.callerIdName = stringValue;
                break;
            case "sdp":
                signalingMessage.sdp = stringValue;
                break;
            case "callID":
                signalingMessage.callId = stringValue;
                break;
            case "verto_h_fs_id":
                signalingMessage.fsId = stringValue;
                break;
            case "verto_h_domain_name":
                signalingMessage.fsDomain = stringValue;
                break;
            case "verto_h_transferred_to_agent":
                signalingMessage.transferredToAgent = stringValue;
                break;
            case "display_number":
                signalingMessage.displayNumber = stringValue;
                break;
            case "cause":
                signalingMessage.cause = stringValue;
                break;
            case "channelCallState":
                signalingMessage.channelState.channelCallState = stringValue;
                break;
            case "originalChannelCallState":
                signalingMessage.channelState.originalChannelCallState = stringValue;
                break;
            case "channelState":
                signalingMessage.channelState.channelState = stringValue;
                break;
            case "callerIDName":
                signalingMessage.channelState.callerIdName = stringValue;
                break;
            case "callerIDNumber":
                signalingMessage.channelState.callerIdNumber = stringValue;
                break;
            case "calleeIDName":
                signalingMessage.channelState.calleeIdName = stringValue;
                break;
            case "calleeIDNumber":
                signalingMessage.channelState.calleeIdNumber = stringValue;
                break;
            case "channelUUID":
                signalingMessage.channelState.channelUuid = stringValue;
                break;
            case "presenceCallDirection":
                signalingMessage.channelState.presenceCallDirection = stringValue;
                break;
            case "channelPresenceID":
                signalingMessage.channelState.channelPresenceId = stringValue;
                break;
            case "eventChannel":
                signalingMessage.channelState.eventChannel = stringValue;
                break;
            case "eventSerno":
                signalingMessage.channelState.eventSerno = intValue;
                break;
            // Keys not listed, including containers such as params or dialogParams, are only
            // logged.
            default:
                SCLogger.d("VertoSignalingHandler", "unhandled verto message key");
                SCLogger.d("VertoSignalingHandler", key + " : " + stringValue);
        }
    }

    /**
     * Builds the login request with session.userId as sessid and userVariables holding only the
     * from and platform entries. With anon true, login and passwd are sent empty. Otherwise login
     * carries the session token and passwd carries session.host. Returns null after reporting
     * ErrorJson if building throws.
     */
    protected String buildLoginRequest(WebSocketSession session, boolean anon) {

        try {
            JSONObject request = new JSONObject();
            JSONObject params = new JSONObject();
            JSONObject loginParams = new JSONObject();
            JSONObject userVariables = new JSONObject();

            request.accumulate("jsonrpc", "2.0")
                    .accumulate("method", "login");

            params.accumulate("login", (anon) ? "" : session.sessionToken)
                    .accumulate("passwd", (!anon) ? session.host : "")
                    .accumulate("loginParams", loginParams)
                    .accumulate("userVariables", buildUserVariables(null))
                    .accumulate("sessid", session.userId);

            request.accumulate("params", params).accumulate("id", nextRequestId());

            SCLogger.d("VertoSignalingHandler", request.toString());
            return request.toString();

        } catch (Exception e) {
            SCLogger.e("VertoSignalingHandler", "Json accumulate error", e);
            onCallError(CallHandler.ErrorType.ErrorJson, "Json error", CallHandler.ErrorOrigin.Internal, session.userId, null);
            return null;
        }
    }

    /**
     * With a call, adds its bid_id and its negotiation's log_id before the fixed from and platform
     * entries. A fresh object is built each time, so accumulate never turns a key into an array.
     */
    private JSONObject buildUserVariables(SCParameter call) throws JSONException {

        JSONObject variables = new JSONObject();
        if (call != null) {
            variables.accumulate("bid_id", call.bidId);
            variables.accumulate("log_id", call.negotiation.logId);
        }
        variables.accumulate("from", "mobileSDK");
        variables.accumulate("platform", "android");
        return variables;
    }

    /**
     * Builds verto.invite carrying the local SDP. Each key is accumulated once on fresh objects,
     * so accumulate acts like put. The remote side is named by destinationNumber, caller_id_number
     * comes from negotiation.callerNumber, and userVariables include the call's bid and log ids.
     * Returns null after reporting ErrorJson with the call description.
     */
    String buildInviteRequest(WebSocketSession session, CallNegotiation negotiation, SCParameter call, String sdp) {

        try {
            JSONObject request = new JSONObject();
            JSONObject params = new JSONObject();

            JSONObject dialogParams = new JSONObject();
            JSONObject videoParams = new JSONObject();

            request
                    .accumulate("jsonrpc", "2.0")
                    .accumulate("method", "verto.invite");

            params.accumulate("sdp", sdp);
            // useVideo is sent as the string "true" or "false" taken from call.ready, not as a
            // JSON boolean. The same holds in every dialog builder below.
            dialogParams.accumulate("useVideo", (call.ready) ? "true" : "false")
                    .accumulate("useStero", negotiation.useStereo)
                    .accumulate("screenShare", negotiation.screenShare)
                    .accumulate("useCamera", negotiation.useCamera)
                    .accumulate("useMic", negotiation.useMic)
                    .accumulate("useSpeak", negotiation.useSpeaker)
                    .accumulate("tag", negotiation.tag)
                    .accumulate("localTag", null);

            dialogParams.accumulate("login", session.sessionToken);
            videoParams.accumulate("minWidth", 0);
            videoParams.accumulate("minHeight", 0);
            videoParams.accumulate("maxWidth", 0);
            videoParams.accumulate("maxHeight", 0);
            videoParams.accumulate("minFrameRte", 0);
            dialogParams.accumulate("userVariables", buildUserVariables(call));
            dialogParams.accumulate("videoParams", videoParams);
            dialogParams.accumulate("destination_number", negotiation.destinationNumber);
            dialogParams.accumulate("caller_id_name", negotiation.callerIdName);
            dialogParams.accumulate("caller_id_number", negotiation.callerNumber);
            dialogParams.accumulate("outgoingBandwith", negotiation.outgoingBandwidth);
            dialogParams.accumulate("incomingBandwith", negotiation.incomingBandwidth);
            dialogParams.accumulate("dedEnc", negotiation.dedicatedEncoder);
            dialogParams.accumulate("mirrorInput", negotiation.mirrorInput);
            dialogParams.accumulate("callID", call.sessionId);
            dialogParams.accumulate("remote_caller_id_name", "Android");
            dialogParams.accumulate("remote_caller_id", negotiation.destinationNumber);
            dialogParams.accumulate("callee_id_name", negotiation.calleeIdName);
            dialogParams.accumulate("callee_id_number", negotiation.calleeIdNumber);

            params.accumulate("dialogParams", dialogParams);
            params.accumulate("sessid", session.userId);

            request.accumulate("params", params).accumulate("id", nextRequestId());

            SCLogger.d("VertoSignalingHandler", request.toString());
            return request.toString();

        } catch (Exception e) {
            SCLogger.e("VertoSignalingHandler", "Json accumulate error", e);
            onCallError(CallHandler.ErrorType.ErrorJson, "Json error", CallHandler.ErrorOrigin.Internal, null, call.description);
            return null;
        }
    }

    /**
     * Same layout as the invite but with verto.answer, no destination_number and no userVariables.
     * remote_caller_id_name and remote_caller_id repeat the caller's name and number from
     * negotiation. resumeCall and onLocalDescriptionSet send it once both the local description
     * and the user's answer are ready.
     */
    private String buildAnswerRequest(WebSocketSession session, CallNegotiation negotiation, SCParameter call, String sdp) {

        try {
            JSONObject request = new JSONObject();
            JSONObject params = new JSONObject();

            JSONObject dialogParams = new JSONObject();
            JSONObject videoParams = new JSONObject();

            request
                    .accumulate("jsonrpc", "2.0")
                    .accumulate("method", "verto.answer");

            params.accumulate("sdp", sdp);
            dialogParams.accumulate("useVideo", (call.ready) ? "true" : "false")
                    .accumulate("useStero", negotiation.useStereo)
                    .accumulate("screenShare", negotiation.screenShare)
                    .accumulate("useCamera", negotiation.useCamera)
                    .accumulate("useMic", negotiation.useMic)
                    .accumulate("useSpeak", negotiation.useSpeaker)
                    .accumulate("tag", negotiation.tag)
                    .accumulate("localTag", null);

            dialogParams.accumulate("login", session.sessionToken);
            videoParams.accumulate("minWidth", 0);
            videoParams.accumulate("minHeight", 0);
            videoParams.accumulate("maxWidth", 0);
            videoParams.accumulate("maxHeight", 0);
            videoParams.accumulate("minFrameRte", 0);
            dialogParams.accumulate("videoParams", videoParams);
            dialogParams.accumulate("caller_id_name", negotiation.callerIdName);
            dialogParams.accumulate("caller_id_number", negotiation.callerIdNumber);
            dialogParams.accumulate("outgoingBandwith", negotiation.outgoingBandwidth);
            dialogParams.accumulate("incomingBandwith", negotiation.incomingBandwidth);
            dialogParams.accumulate("dedEnc", negotiation.dedicatedEncoder);
            dialogParams.accumulate("mirrorInput", negotiation.mirrorInput);
            dialogParams.accumulate("callID", call.sessionId);
            dialogParams.accumulate("remote_caller_id_name", negotiation.callerIdName);
            dialogParams.accumulate("remote_caller_id", negotiation.callerIdNumber);
            dialogParams.accumulate("callee_id_name", negotiation.calleeIdName);
            dialogParams.accumulate("callee_id_number", negotiation.calleeIdNumber);

            params.accumulate("dialogParams", dialogParams);
            params.accumulate("sessid", session.userId);

            request.accumulate("params", params).accumulate("id", nextRequestId());

            SCLogger.d("VertoSignalingHandler", request.toString());
            return request.toString();

        } catch (Exception e) {
            SCLogger.e("VertoSignalingHandler", "Json accumulate error", e);
            onCallError(CallHandler.ErrorType.ErrorJson, "Json error", CallHandler.ErrorOrigin.Internal, null, call.description);
            return null;
        }
    }

    /**
     * verto.bye with the usual dialog parameters but no SDP. endCall and onDestroy send it. Its
     * error path reports ErrorJson without a call description.
     */
    private String buildByeRequest(WebSocketSession session, CallNegotiation negotiation, SCParameter call) {

        try {
            JSONObject request = new JSONObject();
            JSONObject params = new JSONObject();

            JSONObject dialogParams = new JSONObject();
            JSONObject videoParams = new JSONObject();

            request
                    .accumulate("jsonrpc", "2.0")
                    .accumulate("method", "verto.bye");

            dialogParams.accumulate("useVideo", (call.ready) ? "true" : "false")
                    .accumulate("useStero", negotiation.useStereo)
                    .accumulate("screenShare", negotiation.screenShare)
                    .accumulate("useCamera", negotiation.useCamera)
                    .accumulate("useMic", negotiation.useMic)
                    .accumulate("useSpeak", negotiation.useSpeaker)
                    .accumulate("tag", negotiation.tag)
                    .accumulate("localTag", null);

            dialogParams.accumulate("login", session.sessionToken);
            videoParams.accumulate("minWidth", 0);
            videoParams.accumulate("minHeight", 0);
            videoParams.accumulate("maxWidth", 0);
            videoParams.accumulate("maxHeight", 0);
            videoParams.accumulate("minFrameRte", 0);
            dialogParams.accumulate("videoParams", videoParams);
            dialogParams.accumulate("caller_id_name", negotiation.callerIdName);
            dialogParams.accumulate("caller_id_number", negotiation.callerIdNumber);
            dialogParams.accumulate("outgoingBandwith", negotiation.outgoingBandwidth);
            dialogParams.accumulate("incomingBandwith", negotiation.incomingBandwidth);
            dialogParams.accumulate("dedEnc", negotiation.dedicatedEncoder);
            dialogParams.accumulate("mirrorInput", negotiation.mirrorInput);
            dialogParams.accumulate("callID", call.sessionId);
            dialogParams.accumulate("remote_caller_id_name", "Android");
            dialogParams.accumulate("remote_caller_id", negotiation.callerIdNumber);
            dialogParams.accumulate("callee_id_name", negotiation.calleeIdName);
            dialogParams.accumulate("callee_id_number", negotiation.calleeIdNumber);

            params.accumulate("dialogParams", dialogParams);
            params.accumulate("sessid", session.userId);

            request.accumulate("params", params).accumulate("id", nextRequestId());
            SCLogger.d("VertoSignalingHandler", request.toString());
            return request.toString();

        } catch (Exception e) {
            SCLogger.e("VertoSignalingHandler", "Json accumulate error", e);
            onCallError(CallHandler.ErrorType.ErrorJson, "Json error", CallHandler.ErrorOrigin.Internal, null, null);
            return null;
        }
    }

    /**
     * verto.attach with the local SDP. onLocalDescriptionSet sends it instead of an invite or
     * answer when the call is already marked finished, which handleMediaStart, an answered
     * WEBTOAPP call or a sent answer sets.
     */
    private String buildAttachRequest(WebSocketSession session, CallNegotiation negotiation, SCParameter call, String sdp) {

        try {
            JSONObject request = new JSONObject();
            JSONObject params = new JSONObject();

            JSONObject dialogParams = new JSONObject();
            JSONObject videoParams = new JSONObject();

            request
                    .accumulate("jsonrpc", "2.0")
                    .accumulate("method", "verto.attach");

            params.accumulate("sdp", sdp);
            dialogParams.accumulate("useVideo", (call.ready) ? "true" : "false")
                    .accumulate("useStero", negotiation.useStereo)
                    .accumulate("screenShare", negotiation.screenShare)
                    .accumulate("useCamera", negotiation.useCamera)
                    .accumulate("useMic", negotiation.useMic)
                    .accumulate("useSpeak", negotiation.useSpeaker)
                    .accumulate("tag", negotiation.tag)
                    .accumulate("localTag", null);

            dialogParams.accumulate("login", session.sessionToken);
            videoParams.accumulate("minWidth", 0);
            videoParams.accumulate("minHeight", 0);
            videoParams.accumulate("maxWidth", 0);
            videoParams.accumulate("maxHeight", 0);
            videoParams.accumulate("minFrameRte", 0);
            dialogParams.accumulate("videoParams", videoParams);
            dialogParams.accumulate("caller_id_name", negotiation.callerIdName);
            dialogParams.accumulate("caller_id_number", negotiation.callerIdNumber);
            dialogParams.accumulate("outgoingBandwith", negotiation.outgoingBandwidth);
            dialogParams.accumulate("incomingBandwith", negotiation.incomingBandwidth);
            dialogParams.accumulate("dedEnc", negotiation.dedicatedEncoder);
            dialogParams.accumulate("mirrorInput", negotiation.mirrorInput);
            dialogParams.accumulate("callID", call.sessionId);
            dialogParams.accumulate("remote_caller_id_name", "Android");
            dialogParams.accumulate("remote_caller_id", negotiation.callerIdNumber);
            dialogParams.accumulate("callee_id_name", negotiation.calleeIdName);
            dialogParams.accumulate("callee_id_number", negotiation.calleeIdNumber);

            params.accumulate("dialogParams", dialogParams);
            params.accumulate("sessid", session.userId);

            request.accumulate("params", params).accumulate("id", nextRequestId());
            SCLogger.d("VertoSignalingHandler", request.toString());
            return request.toString();

        } catch (Exception e) {
            SCLogger.e("VertoSignalingHandler", "Json accumulate error", e);
            onCallError(CallHandler.ErrorType.ErrorJson, "Json error", CallHandler.ErrorOrigin.Internal, null, call.description);
            return null;
        }
    }

    /**
     * verto.modify with params.action "toggleHold" and no SDP. Its dialog fields follow the
     * invite's, using destinationNumber for remote_caller_id. handleIncomingCall sends it.
     */
    private String buildModifyRequest(WebSocketSession session, CallNegotiation negotiation, SCParameter call) {

        try {
            JSONObject request = new JSONObject();
            JSONObject params = new JSONObject();

            JSONObject dialogParams = new JSONObject();
            JSONObject videoParams = new JSONObject();

            request
                    .accumulate("jsonrpc", "2.0")
                    .accumulate("method", "verto.modify");

            dialogParams.accumulate("useVideo", (call.ready) ? "true" : "false")
                    .accumulate("useStero", negotiation.useStereo)
                    .accumulate("screenShare", negotiation.screenShare)
                    .accumulate("useCamera", negotiation.useCamera)
                    .accumulate("useMic", negotiation.useMic)
                    .accumulate("useSpeak", negotiation.useSpeaker)
                    .accumulate("tag", negotiation.tag)
                    .accumulate("localTag", null);

            dialogParams.accumulate("login", session.sessionToken);
            videoParams.accumulate("minWidth", 0);
            videoParams.accumulate("minHeight", 0);
            videoParams.accumulate("maxWidth", 0);
            videoParams.accumulate("maxHeight", 0);
            videoParams.accumulate("minFrameRte", 0);
            dialogParams.accumulate("videoParams", videoParams);
            dialogParams.accumulate("destination_number", negotiation.destinationNumber);
            dialogParams.accumulate("caller_id_name", negotiation.callerIdName);
            dialogParams.accumulate("caller_id_number", negotiation.callerNumber);
            dialogParams.accumulate("outgoingBandwith", negotiation.outgoingBandwidth);
            dialogParams.accumulate("incomingBandwith", negotiation.incomingBandwidth);
            dialogParams.accumulate("dedEnc", negotiation.dedicatedEncoder);
            dialogParams.accumulate("mirrorInput", negotiation.mirrorInput);
            dialogParams.accumulate("callID", call.sessionId);
            dialogParams.accumulate("remote_caller_id_name", "Android");
            dialogParams.accumulate("remote_caller_id", negotiation.destinationNumber);
            dialogParams.accumulate("callee_id_name", negotiation.calleeIdName);
            dialogParams.accumulate("callee_id_number", negotiation.calleeIdNumber);


            params.accumulate("dialogParams", dialogParams);
            params.accumulate("action", "toggleHold");
            params.accumulate("sessid", session.userId);

            request.accumulate("params", params).accumulate("id", nextRequestId());
            SCLogger.d("VertoSignalingHandler", request.toString());
            return request.toString();

        } catch (Exception e) {
            SCLogger.e("VertoSignalingHandler", "Json accumulate error", e);
            onCallError(CallHandler.ErrorType.ErrorJson, "Json error", CallHandler.ErrorOrigin.Internal, null, call.description);
            return null;
        }
    }

    /**
     * Builds verto.subscribe or verto.unsubscribe for one channel, always wrapped in a one-element
     * eventChannel array and given a fresh id. Example: target "presence.a@b" with subscribe true
     * gives params {"eventChannel":["presence.a@b"]}. Returns null after reporting ErrorJson on
     * failure.
     */
    private String buildSubscribeRequest(@NonNull String target, boolean subscribe) {

        try {
            JSONObject request = new JSONObject();
            JSONObject params = new JSONObject();
            JSONArray eventChannels = new JSONArray();

            request.accumulate("jsonrpc", "2.0")
                    .accumulate("method", (subscribe) ? "verto.subscribe" : "verto.unsubscribe");
            eventChannels.put(target);

            params.accumulate("eventChannel", eventChannels);
            request.accumulate("params", params).accumulate("id", nextRequestId());

            return request.toString();

        } catch (Exception e) {
            e.printStackTrace();
            onCallError(CallHandler.ErrorType.ErrorJson, "Json error", CallHandler.ErrorOrigin.Internal, null, null);
            return null;
        }
    }

    /**
     * Returns the presence channel for a call, or null when extra is null. "@" inside extra
     * becomes "&amp", so the only "@" left separates reason. Example: extra "user@host" with
     * reason "dom" gives "presence.user&amphost@dom".
     */
    private String buildPresenceChannel(SCParameter call) {

        String subscription = null;
        if (call.extra != null) {
            subscription = "presence." + call.extra.replace("@", "&amp");

            if (call.reason != null) {
                subscription += "@" + call.reason;
            }
        }
        return subscription;
    }

    /**
     * Acknowledges the attach, then finds the call by callerIdName, calleeIdName or callId, in
     * that order. It applies the server's SDP as the remote offer, refreshes the call's presence
     * target (extra) and domain (reason), and subscribes the resulting channel.
     */
    private void handleAttach(SignalingMessage signalingMessage, String socketId) {
        sendSocketMessage(socketId, buildResultMessage("verto.attach"));
        SCParameter call = getCall(hasCall(signalingMessage.callerIdName) ? signalingMessage.callerIdName : hasCall(signalingMessage.calleeIdName) ? signalingMessage.calleeIdName : signalingMessage.callId);
        if (call == null) {
            return;
        }
        setRemoteOffer(signalingMessage.sdp, call.description);

        // Kept so that an update is broadcast only when extra actually changes.
        String oldExtra = call.extra;
        if (call.extra == null) {
            call.extra = normalizeUserId(signalingMessage.displayNumber);
        }

        // The old presence channel is unsubscribed before extra changes, because
        // buildPresenceChannel reads extra and reason. reason still holds the previous domain at
        // this point, since fsDomain is applied after.
        if (signalingMessage.transferredToAgent != null) {
            unsubscribeTarget(socketId, buildPresenceChannel(call));
            // The chained assignment records the agent in negotiation.transferTarget and
            // normalizes the same value into extra. hidden is then set.
            call.extra = normalizeUserId(call.negotiation.transferTarget = signalingMessage.transferredToAgent);
            call.hidden = true;
        } else if (signalingMessage.calleeIdNumber != null && signalingMessage.calleeIdNumber.length() != 0) {

            call.extra = normalizeUserId(signalingMessage.calleeIdNumber);
        }

        if (signalingMessage.fsDomain != null) {
            call.reason = signalingMessage.fsDomain;
        }

        // subscribeTarget sends the subscribe even when the channel is already tracked, unlike
        // addSubscription in handleDisplay.
        if (socketId != null) {
            subscribeTarget(socketId, buildPresenceChannel(call));
        }

        if (call.extra != null) {
            // timer -1 marks a call not yet connected, so the connect time is stamped only
            // once.
            if (call.externalParameter != null && call.externalParameter.timer == -1) {
                call.externalParameter.callState = "STATE_CONNECTED";
                call.externalParameter.timer = SystemClock.elapsedRealtime();
                call.negotiation.startTime = SystemClock.elapsedRealtime();
            }

            if (!call.extra.equals(oldExtra)) {
                CallNotifier.notifyCallUpdate(currentCallEvent());
            }
        }
    }

    /**
     * Sends a subscribe for target and records it in sentMessages only after the send was
     * accepted. A null target or missing session sends nothing. The contains check runs outside
     * the lock; only the add runs inside it.
     */
    private void subscribeTarget(@NonNull String socketId, String target) {
        WebSocketSession session = getSession(socketId);

        if (target != null && session != null && sendSocketMessage(socketId, buildSubscribeRequest(target, true))) {
            if (!session.sentMessages.contains(target)) {
                synchronized (session.sentMessages) {
                    session.sentMessages.add(target);
                }
            }
        }
    }

    /**
     * Walks the session's pendingMessages under its lock, treating each entry as a call id. It
     * returns the first call whose negotiation.logId equals logId. Null entries are skipped, and
     * no match, or no session, gives null.
     */
    private SCParameter findCallInSocket(String socketId, String logId) {
        WebSocketSession session = getSession(socketId);

        if (session != null) {
            synchronized (session.pendingMessages) {
                for (String callId : session.pendingMessages) {
                    if (callId == null) {
                        continue;
                    }

                    SCParameter call = getCall(callId);
                    if (call != null && call.negotiation.logId.equals(logId)) {
                        return call;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Like subscribeTarget, but sends only when target is not yet in sentMessages, so repeated
     * display events do not send the subscribe again.
     */
    private void addSubscription(@NonNull String socketId, String target) {
        WebSocketSession session = getSession(socketId);

        if (target != null && session != null && !session.sentMessages.contains(target) &&
                sendSocketMessage(socketId, buildSubscribeRequest(target, true))) {
            synchronized (session.sentMessages) {
                session.sentMessages.add(target);
            }
        }
    }

    /**
     * Sends an unsubscribe only for a tracked target. It drops the target from sentMessages only
     * when the send is accepted, so after a failed send the target stays tracked and a later
     * unsubscribeAll tries again.
     */
    private void unsubscribeTarget(@NonNull String socketId, String target) {
        WebSocketSession session = getSession(socketId);

        if (target != null && session != null && session.sentMessages.contains(target)) {
            SCLogger.d("unsubscribe Target", target + " for socket " + socketId);
            if (sendSocketMessage(socketId, buildSubscribeRequest(target, false))) {
                synchronized (session.sentMessages) {
                    session.sentMessages.remove(target);
                }
            }
        }
    }

    /**
     * Matches the server's callID against calls' remote ids and ends that call through endCall,
     * which unsubscribes presence and sends a bye back. An unknown id is reported as a socket
     * error.
     */
    private void handleBye(SignalingMessage signalingMessage, String socketId) {
        SCLogger.d("VertoSignalingHandler", "handle_bye on socket  " + socketId);

        SCParameter call = findCallByRemoteId(signalingMessage.callId);
        if (call != null) {
            SCLogger.d("VertoSignalingHandler", "handle_bye on call " + call.description);
            endCall(call.description, null);
        } else {
            SCLogger.e("VertoSignalingHandler", "call not found " + signalingMessage.callId);
            onSocketError(true, socketId, new Throwable(), "hangup call not found", "handle_bye");
        }
    }

    /**
     * Asks CallRequestClient whether the incoming user-to-user call may proceed. Any response
     * other than "true", or a failure, ends the call. The other two callbacks do nothing.
     */
    private void handleUserToUserIncoming(SCParameter call) {
        CallRequestClient requestClient = new CallRequestClient();
        requestClient.checkIncomingCall(call.label, call.phoneNumber, call.message, call.description, call.negotiation.callerNumber, new CallRequestClient.CallRequestCallback() {
            @Override
            public void onResponse(String result) {

                if (!result.equals("true")) {
                    endCall(call.description, null);
                }
            }

            @Override
            public void onFailure(String errorType, String errorDetails, Exception exception) {
                endCall(call.description, null);
            }

            @Override
            public void onSuccess(CallNegotiation apiError) {

            }

            @Override
            public void onBooleanResult(boolean ready) {

            }
        });
    }

    /**
     * Looks the call up by callId, calleeIdName, then callerIdName, which is the reverse of
     * handleAttach's order. It then stamps the connect time once, replaces the presence target and
     * domain, subscribes the new channel if it is not yet tracked, and broadcasts the duration and
     * an update.
     */
    private void handleDisplay(SignalingMessage signalingMessage, String socketId) {

        releaseStartId(1);
        String callDesc;
        SCParameter call = null;
        if (hasCall(signalingMessage.callId)) {
            callDesc = signalingMessage.callId;
            call = getCall(callDesc);
        } else if (hasCall(signalingMessage.calleeIdName)) {
            callDesc = signalingMessage.calleeIdName;
            call = getCall(callDesc);
        } else if (hasCall(signalingMessage.callerIdName)) {
            callDesc = signalingMessage.callerIdName;
            call = getCall(callDesc);
        }

        if (call != null) {

            // For an incoming call, enabled guards handleIncomingCall so the toggleHold modify is
            // sent once. Otherwise the call named by previousCallId, if still present, is handled
            // the same way, and previousCallId is cleared in that branch.
            if (isIncomingCall) {
                if (!call.enabled) {
                    call.enabled = true;
                    handleIncomingCall(call.description);
                }
            } else if (previousCallId != null && hasCall(previousCallId)) {
                SCParameter previous = getCall(previousCallId);
                if (previous != null && !previous.enabled) {
                    previous.enabled = true;
                    handleIncomingCall(previousCallId);
                }
                previousCallId = null;
            }

            if (call.externalParameter.timer == -1) {
                call.externalParameter.callState = "STATE_CONNECTED";
                call.externalParameter.timer = SystemClock.elapsedRealtime();
                call.negotiation.startTime = SystemClock.elapsedRealtime();
            }

            // Unlike handleAttach, extra is always replaced here, taking the display number when
            // there is no transfer, even if that leaves it null.
            if (signalingMessage.transferredToAgent != null) {
                if (socketId != null) {
                    unsubscribeTarget(socketId, buildPresenceChannel(call));
                }
                call.extra = normalizeUserId(call.negotiation.transferTarget = signalingMessage.transferredToAgent);
                call.hidden = true;
            }
            else {
                call.extra = normalizeUserId(signalingMessage.displayNumber);
            }

            call.negotiation.displayNumber = signalingMessage.displayNumber;
            if (signalingMessage.fsDomain != null) {
                call.reason = signalingMessage.fsDomain;
            }

            if (socketId != null) {
                addSubscription(socketId, buildPresenceChannel(call));
            }

            broadcastDuration(call.negotiation.startTime);
            CallNotifier.notifyCallUpdate(currentCallEvent());
            onCallChanged(call.description);
        }
    }

    /**
     * Entry point for every text frame from SocketListener. A fresh SignalingMessage is filled by
     * explodeEvent and dispatched as a task. Text that JsonUtils cannot parse as an object is
     * reported as ErrorJson with no socket or call attached.
     */
    final void onRawMessage(String message, String socketId) {
        SignalingMessage signal = new SignalingMessage();
        JSONObject jsonObj = JsonUtils.parseJsonObject(message);
        if (jsonObj != null) {
            explodeEvent(signal, jsonObj);
            dispatchMessage(signal, socketId);
        } else
            onCallError(CallHandler.ErrorType.ErrorJson, "Json error", CallHandler.ErrorOrigin.Internal, null, null);
    }

    /**
     * Acknowledges the invite, then tries three lookups: callId for a waiting push call,
     * callerIdName for a ringing call, and calleeIdName for a tracked call. A push call and a
     * ringing call get the remote offer set. A tracked call stores the SDP and starts the next
     * parked call instead. If both name lookups hit, or no case applies, a socket error is raised.
     */
    private void handleInvite(SignalingMessage signalingMessage, String socketId) {
        sendSocketMessage(socketId, buildResultMessage("verto.invite"));
        SCParameter call = getCall(signalingMessage.callId);
        SCParameter ringingCall = getCall(signalingMessage.callerIdName);
        SCParameter trackingCall = getCall(signalingMessage.calleeIdName);

        if (call != null && "PUSHCALL".equals(call.status)) {
            SCLogger.i("handle_invite", "found call for " + socketId);
            // The push call's timeout is cancelled and cleared first, so it cannot fire after the
            // invite arrived.
            if (call.timeoutTask != null) {
                call.timeoutTask.cancel();
                call.timeoutTask = null;
            }

            call.negotiation.calleeIdName = signalingMessage.calleeIdName;
            call.negotiation.calleeIdNumber = signalingMessage.calleeIdNumber;
            call.negotiation.callerIdName = signalingMessage.callerIdName;
            call.negotiation.callerIdNumber = signalingMessage.callerIdNumber;
            call.sessionId = signalingMessage.callId;
            call.negotiation.remoteSdp = signalingMessage.sdp;
            setRemoteOffer(signalingMessage.sdp, call.description);

        } else if (ringingCall != null && trackingCall == null) {
            ringingCall.negotiation.calleeIdName = signalingMessage.calleeIdName;
            ringingCall.negotiation.calleeIdNumber = signalingMessage.calleeIdNumber;
            ringingCall.negotiation.callerIdName = signalingMessage.callerIdName;
            ringingCall.negotiation.callerIdNumber = signalingMessage.callerIdNumber;
            ringingCall.sessionId = signalingMessage.callId;
            setRemoteOffer(signalingMessage.sdp, ringingCall.description);

        } else if (trackingCall != null && ringingCall == null) {
            trackingCall.negotiation.calleeIdName = signalingMessage.calleeIdName;
            trackingCall.negotiation.calleeIdNumber = signalingMessage.calleeIdNumber;
            trackingCall.negotiation.callerIdName = signalingMessage.callerIdName;
            trackingCall.negotiation.callerIdNumber = signalingMessage.callerIdNumber;
            trackingCall.sessionId = signalingMessage.callId;
            trackingCall.negotiation.remoteSdp = signalingMessage.sdp;
            startNextParkedCall(trackingCall.description);
        } else
            onSocketError(true, socketId, new Throwable(), "handleInvite", "call not found");
    }

    /**
     * Records in FileFlagStore that media started, then marks the call connected and finished and
     * applies the server's SDP as the remote answer. finished makes a later onLocalDescriptionSet
     * send attach rather than invite or answer. An unknown call id only gets the flag and the log
     * line.
     */
    private void handleMediaStart(SignalingMessage signalingMessage, String socketId) {

        SCLogger.d("VertoSignalingHandler", "media is about to start on session : " + socketId);
        FileFlagStore.markMediaStarted();

        SCParameter call = getCall(signalingMessage.callId);
        if (call != null) {
            call.connected = true;
            call.finished = true;
            applyRemoteAnswer(signalingMessage.sdp, call.description);
            CallNotifier.notifyMediaStarted(buildEventForCall(call.description));

        }

    }

    /**
     * Runs the handler for the parsed method. Then, whatever the method, it adopts the server id
     * in fsId if one was present.
     */
    private void handleMessageMethod(SignalingMessage signalingMessage, String socketId) {
        SCLogger.d("VertoSignalingHandler", "handle_message_method : " + signalingMessage.method + " for socket " + socketId);

        switch (signalingMessage.method) {

            case attach:
                handleAttach(signalingMessage, socketId);
                break;
            case invite:
                handleInvite(signalingMessage, socketId);
                break;
            case answer:
                SCParameter call = getCall(signalingMessage.callId);
                // A WEBTOAPP call is marked finished when its answer arrives and reported through
                // sendCallRequest with fixed values.
                if (call != null && call.status.equals("WEBTOAPP")) {
                    call.finished = true;

                    CallRequestClient requestClient = new CallRequestClient();
                    requestClient.sendCallRequest(
                            call.phoneNumber
                            , call.bidId
                            , call.externalParameter.senderName
                            , call.externalParameter.senderBrand
                            , signalingMessage.callId
                            , ""
                            , "false"
                            , ""
                            , null
                            , null
                            , "Ringdesk"

                            , null
                            , "Appel Ringdesk"
                            , ""
                    );
                }

                // Only an answer that carries SDP, for a call not yet connected, starts media
                // here. An answer after media already started changes nothing more.
                if (call != null && !call.connected && signalingMessage.sdp != null) {
                    handleMediaStart(signalingMessage, socketId);
                }
                break;
            case media:
                call = getCall(signalingMessage.callId);
                if (call != null && call.status.equals("USERTOUSERC2C")) {
                    CallRequestClient requestClient = new CallRequestClient();
                    requestClient.sendCallRequest(
                            call.phoneNumber
                            , call.bidId
                            , call.externalParameter.senderName
                            , call.externalParameter.senderBrand
                            , signalingMessage.callId
                            , ""
                            , "false"
                            , call.externalParameter.torberenContext
                            , call.tag
                            , call.subject
                            , call.displayName
                            , call.externalParameter.pushTransfertData
                            , call.externalParameter.notificationTittle
                            , call.externalParameter.notificationBody
                    );
                }
                // Unlike answer, media starts unconditionally, and handleMediaStart itself
                // tolerates an unknown call id.
                handleMediaStart(signalingMessage, socketId);
                break;
            case bye:
                handleBye(signalingMessage, socketId);
                releaseStartId(3);
                break;
            case display:
                handleDisplay(signalingMessage, socketId);
                break;
            case event:
                // Channel events are queued on taskExecutor as their own task instead of being
                // handled inside this one.
                taskExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        handleChannelState(signalingMessage, socketId);
                    }
                });
                break;
            case info:
                if (signalingMessage.dataText != null) {
                    CallNotifier.notifyChannelMessage(signalingMessage.callId, signalingMessage.dataText, signalingMessage.dataType);
                }
                break;
            case respond:
                break;
            default:
                SCLogger.d("VertoSignalingHandler", "handle_message_method : unHandled method");
        }

        // A non-empty fsId pins later connects to "/fs_" plus that id, because connectSocket
        // appends protocol to the endpoint. It also installs setFsPath as the message handler.
        // Example: fsId "7" makes the next connection URL end in "/fs_7".
        if (signalingMessage.fsId != null && signalingMessage.fsId.length() > 0) {
            WebSocketSession session = getSession(socketId);

            if (session != null) {
                session.protocol = "/fs_" + signalingMessage.fsId;
                session.setMessageHandler((String callId) -> setFsPath(signalingMessage, callId));
            }
        }
    }

    /**
     * Single path for outgoing text. It writes only when the session exists, has a WebSocket and
     * has closed set to true by SocketListener.onOpen. It returns OkHttp's send result, which is
     * false when the frame is not queued, and false in every other case.
     */
    private boolean sendSocketMessage(String socketId, String message) {
        WebSocketSession session = getSession(socketId);

        if (session != null && session.webSocket != null && session.closed) {
            SCLogger.d("send to : " + socketId, message);
            return session.webSocket.send(message);
        }

        return false;
    }

    /**
     * Message handler installed when a server id arrives. It stores the same "/fs_" path in the
     * call's name and returns true whether or not the call exists.
     */
    private boolean setFsPath(SignalingMessage signalingMessage, String callId) {

        SCParameter call = getCall(callId);
        if (call != null) {
            call.name = "/fs_" + signalingMessage.fsId;
        }
        return true;
    }

    /**
     * On "logged in", the session is marked connected, its login retry budget is reset to 2, and
     * onSocketConnected enables reconnects. Other results are only logged. A null message or a
     * missing session does nothing.
     */
    private void handleResult(SignalingMessage signalingMessage, String socketId) {
        WebSocketSession session = getSession(socketId);

        if (signalingMessage.message != null && session != null) {

            switch (signalingMessage.message) {
                case "logged in":
                    SCLogger.d("VertoSignalingHandler", "Socket : " + socketId + " logged in");
                    session.connected = true;
                    session.retryCount = 2;
                    onSocketConnected(socketId);
                    break;
                default:
                    SCLogger.d("Message Handler_Result", "unHandled result");
            }
        }
    }

    /**
     * Called by ReconnectTask. It cancels the pending timer so SocketListener can schedule again,
     * counts the attempt in messageCount, closes a socket that is still open, installs
     * resetCallState as the message handler and queues a fresh connect. Example: the fifth call
     * raises messageCount to 5, so the next failure is reported rather than retried.
     */
    synchronized void reconnectSocket(String socketId) {
        SCLogger.d("PeerconnectionHandler::reconnectSocket", "will try to reconnect");

        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }

        if (socketId == null) {
            return;
        }
        WebSocketSession session = getSession(socketId);

        if (session != null) {
            session.messageCount++;
            if (session.webSocket != null && session.closed) {
                session.webSocket.close(4356, "reconnection needed");
            }

            session.setMessageHandler((String callId) -> resetCallState(callId));
            scheduleSocketConnect(socketId);
        }
    }

    /**
     * Iterates a snapshot array because unsubscribeTarget removes entries from sentMessages while
     * the loop runs. Targets whose unsubscribe cannot be sent stay tracked.
     */
    void unsubscribeAll(@NonNull String socketId) {
        WebSocketSession session = getSession(socketId);

        if (session != null) {
            Object[] toDrop = session.sentMessages.toArray();
            for (int i = 0; toDrop != null && i < toDrop.length; i++) {
                unsubscribeTarget(socketId, (String) toDrop[i]);
            }
        }
    }

    /**
     * Rebuilds every socket. It cancels any pending reconnect, closes open sockets, tears down and
     * prepares each call's peer session with started cleared, then queues a connect per socket.
     * Call ids are copied into a list first, so the loop does not run over the live collection
     * while peer sessions are closed and prepared.
     */
    @Override
    synchronized void onSessionReady() {
        SCLogger.d("PeerconnectionHandler::reconnectAll", "will try to reconnect");
        super.onSessionReady();

        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }

        Set<String> socketIds = getSessionIds();
        for (String socketId : socketIds) {
            WebSocketSession session = getSession(socketId);
            if (session != null) {
                // Only sockets whose closed flag is true get a close; failed ones are simply
                // reconnected below.
                if (session.webSocket != null && session.closed) {
                    session.webSocket.close(4356, "");
                }
            }
        }

        for (String callId : new ArrayList<>(getCallIds())) {
            SCParameter call = getCall(callId);
            closePeerSession(callId, false);
            if (call != null) {
                prepareCall(callId);
                call.started = false;
            }
        }

        for (String socketId : socketIds) {
            scheduleSocketConnect(socketId);
        }
    }

    /**
     * Called when the user answers. The call lock and the retrying flag pair with
     * onLocalDescriptionSet, so the answer goes out once whichever happens first. If the local
     * description was ready, started is true and the answer is sent here. If not, retrying tells
     * onLocalDescriptionSet to send it. Resources are released in both branches, and the result is
     * false only for an unknown call.
     */
    @Override
    boolean resumeCall(String callId) {
        super.resumeCall(callId);
        SCParameter call = getCall(callId);
        if (call != null) {
            synchronized (call) {
                if (!call.retrying) {
                    call.retrying = true;

                    if (call.started) {
                        WebSocketSession session = getSession(call.phoneNumber);
                        if (session != null) {
                            call.started = false;
                            call.finished = true;

                            // The answer reuses the SDP already set as the peer connection's local
                            // description.
                            SessionDescription description = call.negotiation.peerConnection.getLocalDescription();

                            sendSocketMessage(call.phoneNumber,
                                    buildAnswerRequest(
                                            session,
                                            call.negotiation,
                                            call,
                                            description.description));

                        }
                    }
                }
            }

            releaseCallResources(callId);
            return true;
        } else {
            releaseCallResources(callId);
            return false;
        }
    }

    /**
     * Sends the login request on the given socket.
     */
    protected void buildPeerConnectionAsync(String socketId) {

        // Reached from SocketListener.onOpen and from handleError on an authentication retry. A
        // retryCount above zero selects the anon form of the login request.
        WebSocketSession session = getSession(socketId);
        if (session != null) {
            sendSocketMessage(socketId, buildLoginRequest(session, session.retryCount > 0));
        }
    }

    @Override
    void onCallCreated(String callId) {
        super.onCallCreated(callId);
        SCLogger.i("VertoSignalingHandler", "SCCall created and ready to start");
    }

    /**
     * Sends the local SDP once the peer connection has it, choosing the request from the call's
     * state. An already finished call gets an attach. Incoming and push calls go through the
     * answer handshake with resumeCall. Outgoing statuses get an invite. Without a peer connection
     * or description, or for another status, nothing is sent.
     */
    @Override
    void onLocalDescriptionSet(String callId) {
        super.onLocalDescriptionSet(callId);
        SCLogger.d("VertoSignalingHandler", "OnLocalDescription");
        SCParameter call = getCall(callId);

        if (call != null) {
            PeerConnection peerConnection = call.negotiation.peerConnection;
            if (peerConnection != null) {
                SessionDescription description = peerConnection.getLocalDescription();
                WebSocketSession session = getSession(call.phoneNumber);

                if (description != null && call.finished) {

                    sendSocketMessage(call.phoneNumber,
                            buildAttachRequest(
                                    session,
                                    call.negotiation,
                                    call,
                                    description.description));

                    // callState and onCallConnected follow the attach whatever the send returned.
                    call.externalParameter.callState = "STATE_CONNECTED";
                    onCallConnected();

                } else if (description != null) {

                    SCLogger.d("VertoSignalingHandler", "OnlocalDescription success :" + description.description);

                    if (call.status.equals("USERTOUSERINCOMING") || "PUSHCALL".equals(call.status)) {
                        // Paired with resumeCall under the call lock. If the user already
                        // answered, the answer is sent now; otherwise started is set so
                        // resumeCall sends it.
                        synchronized (call) {
                            if (call.retrying) {
                                call.finished = true;

                                sendSocketMessage(call.phoneNumber, buildAnswerRequest(session, call.negotiation, call, description.description));
                            } else {
                                call.started = true;
                            }
                        }
                    } else if (call.status.equals("CALLBID") || call.status.equals("USERTOUSEROUTGOING")
                            || call.status.equals("USERTOUSERC2C")
                            || call.status.equals("WEBTOAPP")) {
                        sendSocketMessage(call.phoneNumber,
                                buildInviteRequest(
                                        session,
                                        call.negotiation,
                                        call,
                                        description.description));
                    }

                }
            }
        }

    }

    /**
     * After the superclass work, queues a fresh connect for the given socket id.
     */
    @Override
    void onCallConnected(String socketId) {
        super.onCallConnected(socketId);

        scheduleSocketConnect(socketId);
    }

    /**
     * Handles each message as a task on taskExecutor. One message can carry a method, an error
     * flag and a result flag at once, and they are handled in that order.
     */
    protected void dispatchMessage(SignalingMessage signalingMessage, String socketId) {
        taskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (signalingMessage.method != DEFINE.CallMethod.none) {
                    handleMessageMethod(signalingMessage, socketId);
                }

                if (signalingMessage.error) {
                    handleError(signalingMessage, socketId);
                }

                if (signalingMessage.result) {
                    handleResult(signalingMessage, socketId);
                }
            }
        });
    }

    /**
     * Only "Authentication Required" with cause code -32000 acts: retryCount is decremented, and
     * the login is resent while it stays at zero or above. Example: after a login reset it to 2,
     * such errors give 1 and 0, which both resend, then -1, which reports ErrorSocketLogin.
     * Everything else is only logged.
     */
    protected void handleError(SignalingMessage signaling, String socketId) {
        String error = "unknown FS error";

        if (signaling.message != null) {
            SCLogger.d("Message Handler_error", signaling.message);

            WebSocketSession session;

            switch (signaling.message) {
                case "Authentication Required":
                    if (signaling.causeCode != null && signaling.causeCode == -32000) {
                        SCLogger.d("Message Handler_error", "plop");
                        session = getSession(socketId);
                        if (session != null) {
                            session.retryCount--;
                            if (session.retryCount >= 0) {
                                this.buildPeerConnectionAsync(socketId);
                            } else {
                                onCallError(CallHandler.ErrorType.ErrorSocketLogin, "number of Auth try reached", CallHandler.ErrorOrigin.Socket, socketId, null);
                            }
                        }
                        return;
                    }
                    error = "bad error code process stoped";
                    break;
                default:

                    error = "unHandled error";
            }
        }

        SCLogger.e("Message Handler_error", error);
    }

    /**
     * Before the superclass ends the call, its presence channel is unsubscribed and verto.bye is
     * sent, both addressed by session.userId. A call without a phoneNumber or session skips both
     * steps.
     */
    @Override
    protected void endCall(String callId, SCParameter call) {
        SCParameter existing = getCall(callId);
        if (existing != null && existing.phoneNumber != null) {

            WebSocketSession session = getSession(existing.phoneNumber);
            if (session != null) {
                this.unsubscribeTarget(session.userId, this.buildPresenceChannel(existing));
                sendSocketMessage(session.userId, buildByeRequest(session, existing.negotiation, existing));
            }
        }

        super.endCall(callId, call);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SCLogger.d("VertoSignalingHandler", "onCreate");
    }

    /**
     * Shuts down in the order the sends need. Byes for every call and all unsubscribes go out
     * while sockets are still open. Only then are open sockets closed and the others cancelled,
     * the webSocket references dropped, sessions cleared and the superclass destroyed.
     */
    @Override
    public void onDestroy() {

        // Holds the same lock as reconnectSocket, onSessionReady and scheduleSocketConnect, so none
        // of them interleaves with shutdown.
        synchronized (this) {

            if (this.reconnectTimer != null) {
                this.reconnectTimer.cancel();
            }

            for (String callId : this.getCallIds()) {
                SCParameter call = getCall(callId);

                if (call != null) {
                    WebSocketSession session = getSession(call.phoneNumber);
                    if (session != null) {
                        sendSocketMessage(session.userId, buildByeRequest(session, call.negotiation, call));
                    }
                }
            }

            for (String socketId : this.getSessionIds()) {
                WebSocketSession session = getSession(socketId);

                if (session != null) {
                    unsubscribeAll(session.userId);
                    if (session.webSocket != null && session.closed) {
                        session.webSocket.close(4569, "finish");
                    } else if (session.webSocket != null) {
                        // A socket whose closed flag is false, because it never opened or already
                        // failed, is cancelled rather than closed with a code.
                        session.webSocket.cancel();
                    }
                    session.webSocket = null;
                }
            }

            clearSessions();

            releaseStartId(5);
            super.onDestroy();
        }
    }

    /**
     * Wraps data as {"data": data, "inDialog": true} and sends it as verto.info for the call. It
     * returns the request id, or -1 if wrapping or sending fails.
     */
    @Override
    public int sendChannelMessage(String callId, JSONObject data) {
        JSONObject msg = new JSONObject();

        try {
            msg.accumulate("data", data)
                    .accumulate("inDialog", true);
        } catch (Exception e) {
            return -1;
        }

        return sendJsonRequest(callId, msg);
    }

    /**
     * One parsed server message, filled key by key by applyMessageKey. Any field whose key is
     * absent keeps its default.
     */
    class SignalingMessage {

        /**
         * none means the message had no method key or an unrecognized name.
         */
        DEFINE.CallMethod method = DEFINE.CallMethod.none;
        Integer id;
        ChannelState channelState = new ChannelState();
        String sessionId;

        String displayDirection;

        String callId = null;
        String sdp = null;

        String callerIdName = null;
        String callerIdNumber = null;

        String calleeIdName = null;
        String calleeIdNumber = null;

        String message = null;
        String cause;
        /**
         * Set when the message has an error or result key holding a string, integer or object
         * value.
         */
        boolean error = false;
        boolean result = false;
        Integer causeCode = null;
        String fsId = null;
        String fsDomain = null;
        String transferredToAgent = null;
        String displayNumber = null;
        String dataText = null;
        int dataType = -1;

        /**
         * Fields from verto.event channel data. handleChannelState reads channelCallState, and
         * callerIdName, which it matches against a call's negotiation.logId.
         */
        class ChannelState {

            String channelCallState = null;
            String originalChannelCallState;
            String channelState;

            String callerIdName = null;
            String callerIdNumber;
            String calleeIdName;
            String calleeIdNumber;

            String channelUuid;
            String presenceCallDirection;
            String channelPresenceId;
            String eventChannel;
            Integer eventSerno;

        }
    }
}
