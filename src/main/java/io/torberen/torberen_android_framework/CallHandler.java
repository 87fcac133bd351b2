/*
 * Runs as a foreground Android service that owns every call: start intents become call records,
 * which are negotiated from push data or by a server request, bound to a websocket session and
 * then handed to the UI. State is shared through callsById, sessionsById and the parked and
 * pending id lists. Callback-driven work goes through a single-thread executor, so those tasks run
 * one at a time in submission order. Each onStartCommand registers its start id with a
 * CommandTracker, and ids are released again through releaseStartId when a command or call is
 * done. A one-second timer reports progress of the current call, while network and phone-state
 * callbacks update call states and broadcast them through the CallStateReporter.
 */
package io.torberen.torberen_android_framework;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.UserManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.torberen.torberen_android_framework.Utils.SCUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

//a callhandler class will be a service that unify all the call events and informations using the service API (managing notifications and lifecycle)

class CallHandler extends Service implements PhoneStateReceveur.callreceive, NetworkObserver.ConnectivityListener, CommandTracker.CommandTerminateListener {

    /**
     * Created in onCreate with this service as both context and connectivity listener, so it
     * drives onInternetConnected and onInternetDisconneceted; stopped and nulled in onDestroy.
     */
    protected NetworkObserver signalingClient = null;
    /**
     * Set while an incoming call's UI is being launched; startCallUi will not launch a second
     * incoming UI while it is true, and startNextParkedCall clears it when nothing is left parked.
     */
    boolean isStartingUi = false;

    //Ringing call management
    private final ArrayList<String> parkedCallIds = new ArrayList<>(); //list of the ringing  calls
    /**
     * Filled by queueIncomingCall for incoming calls that join an existing session, and drained
     * oldest first by pollPendingCall when endCall picks the next call.
     */
    private final ArrayList<String> pendingCallIds = new ArrayList<>(); //incoming calls waiting to be handled
    /**
     * Keyed by each call's description, which is a random identifier or, for push calls, the
     * pushed call id; an id missing here makes getCall return null, which most handlers treat as
     * nothing to do.
     */
    private final Hashtable<String, SCParameter> callsById = new Hashtable<>(); //all the calls managed by the service
    /**
     * Keyed by the session's userId, which onNewCallReady takes from push data for push calls and
     * generates randomly otherwise; calls are attached to a session through its message queue.
     */
    private final Hashtable<String, WebSocketSession> sessionsById = new Hashtable<>(); //link a userId to a websocketSession



    protected CallStateReporter eventReporter = new CallStateReporter(); //CallStateReporter to broadcast the successive state of the sessions


    /**
     * Read from each start command that yields a call; when true, startCallUi and relaunchUi use
     * startIntent instead of CallActivity.
     */
    private boolean noUserInterface = false; //if the ui should not be shown then startingIntent will be called
    /**
     * With the built-in UI off and this false, startIntent is sent as an ordered broadcast rather
     * than started as an activity.
     */
    private boolean startActivityOnReady = false; //if the startIntent should be started as an activity
    /**
     * Overwritten by every start command that yields a call; when it is null in no-UI mode,
     * startCallUi and relaunchUi show nothing.
     */
    private Intent startIntent = null; //the intent specified in order to launch a UI component

    /**
     * Its monitor also guards the foreground and shutdown checks at the top of onStartCommand.
     */
    private final CommandTracker lifecycleHelper = new CommandTracker(this); //track the running commands and make them stop
    private SCCallControllerBinder binder = new SCCallControllerBinder(this); //to let the UI component interact with this component

    /**
     * Holds the id that was current before startCallUi or startNextParkedCall switched
     * currentCallId.
     */
    String previousCallId = null;
    /**
     * Set true by on_incoming_call and false by on_incoming_call_end as the phone's own call state
     * changes.
     */
    boolean isIncomingCall = false;

    BluetoothAudioController connectionManager; //component responsable for managing the call audio features

    boolean isInternetConnected = true; //state of the internet connexion : update when the signaling client state change
    /**
     * Set by startCallUi, startNextParkedCall and push start commands; endCall resets it to an
     * empty string, which getCall treats as an unknown id.
     */
    String currentCallId = null; // call parameter for the active call displayed at the interface level (CallActivity)

    /**
     * The wrapped executor has a single thread, so request results, phone-state changes and
     * parked-call promotion are handled one at a time in the order they were submitted.
     */
    final SafeExecutor taskExecutor = new SafeExecutor(Executors.newSingleThreadExecutor()); // Executor in which all the action send to this service are processed

    int callCount = 0;
    /**
     * Blocks a second outgoing or push call in createCallFromIntent; set by most call modes there
     * and cleared in manageCall once a CALLBID, USERTOUSERC2C or WEBTOAPP call starts ringing.
     */
    boolean hasActiveCall = false;

    /**
     * Drives the one-second status report scheduled in onCreate and the three-second timeout of
     * push calls; cancelled and nulled in onDestroy.
     */
    Timer timer = new Timer();
    /**
     * Makes startForegroundNotification run only on the first start command.
     */
    boolean isForeground= false;
    /**
     * Set once stopSelfResult succeeds; later start commands then return early without being
     * tracked.
     */
    boolean isShutDown=false;

    protected static boolean debugMode;



    /**
     * Holds a purchase context with its total, name, currency and cart lines; toString flattens it
     * into a single string.
     */
    protected class Torberen_context
    {
        double total;
        String name;
        String currency;
        ArrayList<Cart> items;
        @NonNull
        @Override
        public String toString() {
            // Each cart line is appended in braces as id, price, quantity and name; for example
            // name shop, currency EUR, total 12.5 and one line a1, 2.5, 5, pen give "shop EUR
            // 12.5{ a1 2.5 5 pen}".
            String item="";
            for (int i = 0; i <items.size(); i++)
            {
                Cart cart=items.get(i);
                item+="{ "+cart.id+" "+cart.price+" "+cart.quantity+" "+cart.name+"}";
            }
            return name+" "+currency+" "+total+item;
        }

    }

    /**
     * One line of a Torberen_context: product name, price, identifier and quantity.
     */
    protected class Cart
    {
        String name;
        double price;
        String id;
        int quantity;
    }



    /*
    INITIALIZE AND PREPARE THE SERVICE CALL
     */

    //Step: On Create the service will be prepared in order to be able to interact with the callActivity
    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            UserManager userManager = (UserManager) getApplicationContext().getSystemService(Context.USER_SERVICE);

        }
        SCLogger.d("TORBEREN_SERVICE", "service : onCreate");
        
        signalingClient  = new NetworkObserver(this,this); //CallHandler will be called by the signaling client in order to perform action regarding signalisation
        DEFINE.loadResources(getResources());

        connectionManager = new BluetoothAudioController(this); //manage the audio device for this service

        // Sent before any call exists, so the broadcast carries state 0 and an event with no call
        // attached.
        broadcastStateChange(0); //broadcast the initial state

        // Fires every second after a one-second delay so listeners see progress of the current
        // call; it runs on the timer thread, not on taskExecutor.
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                CallHandler.this.reportCallStatus();
            }
        };
        timer.scheduleAtFixedRate(doAsynchronousTask, 1000, 1000);

    }




    //Step: Extract the parameters:
    private SCParameter createCallFromIntent(Intent callIntent, int startId){
        // Returns null when the start command yields no call to set up, and onStartCommand then
        // terminates the start id. Every call first gets a random description that also becomes
        // its external callId.
        SCParameter call = new SCParameter(startId);

        // Extra parameters are read only when this string extra is exactly "true"; otherwise a
        // default parameter object is used.
        boolean hasExtraParameter= "true".equals(callIntent.getStringExtra("hasExtraParameter"));
        call.externalParameter = hasExtraParameter?new Torberen_External_Parameter(callIntent): new Torberen_External_Parameter();
        call.status = callIntent.getStringExtra("mod");
        call.description = SCUtils.generateRandomIdentifier();
        call.externalParameter.callId=call.description;

        // A missing mod ends the command at once.
        if (call.status == null) {
            SCLogger.d("TORBEREN_SERVICE", "callFromIntent: no call mod");
            releaseStartId(startId);
            return null;
        } else if (  !call.status.equals("USERTOUSERINCOMING") && !call.status.equals("RELAUNCHUI") && !call.status.equals("external_end") && !call.status.equals("external_begin")
        && getCallCount()>0) {

            // While any call exists, only an incoming call, a UI relaunch or a phone-state
            // notification is accepted; any other mod, for example CALLBID during an ongoing call,
            // is refused.
            SCLogger.d("TORBEREN_SERVICE", "callFromIntent: call mod not compatible with current");
            return null;
        }

        else {

            // Most cases return the call directly; PUSHCALL and USERTOUSERINCOMING break to the
            // final return instead, and external_begin, external_end and RELAUNCHUI always return
            // null because they act on existing calls.
            switch (call.status)
            {
                // Outgoing calls only check hasActiveCall and, unlike the other outgoing modes, do
                // not set it; the description doubles as sessionId so findCallByRemoteId can match
                // the call.
                case "USERTOUSEROUTGOING":
                    if(hasActiveCall){return null;}
                    call.ready = callIntent.getBooleanExtra("video", false);
                    call.bidId = callIntent.getStringExtra("Bid_id");
                    call.sessionId=call.description;
                    return call;
                // Push calls take their description from the push payload, so the pushed call id
                // keys callsById, and the external callId is updated to match.
                case "PUSHCALL":
                    if(hasActiveCall){return null;}
                    hasActiveCall=true;
                    call.pushData = new PushData(callIntent);
                    call.bidId = call.pushData.bidId;
                    call.description = call.pushData.callId;
                    call.externalParameter.callId=call.description;
                    call.label = callIntent.getStringExtra("sessid_entrant");
                    call.message = callIntent.getStringExtra("A_name");
                    // The Bid_id read from the intent overrides the value taken from the push data
                    // just above.
                    call.bidId = callIntent.getStringExtra("Bid_id");
                    call.ready = callIntent.getBooleanExtra("video", false);
                    callIntent.getStringExtra("context");
                    break;
                case "CALLBID":
                    if(hasActiveCall){return  null;}
                    hasActiveCall=true;
                    call.bidId = callIntent.getStringExtra("Bid_id");
                    call.ready = callIntent.getBooleanExtra("video", false);
                    call.sessionId=call.description;
                    return call;
                case "WEBTOAPP":
                    if(hasActiveCall){return null;}
                    hasActiveCall=true;
                    call.ready = callIntent.getBooleanExtra("video", false);
                    call.bidId = callIntent.getStringExtra("Bid_id");
                    call.sessionId=call.description;
                    return call;
                case "USERTOUSERC2C":
                    if(hasActiveCall){return null;}
                    hasActiveCall=true;
                    // Client-to-client calls also carry two identifiers and an app name, stored in
                    // version, token and url.
                    call.version = callIntent.getStringExtra("torberenIdentifier");
                    call.token = callIntent.getStringExtra("customClientIdentifier");
                    call.url= callIntent.getStringExtra("appName");
                    call.ready = callIntent.getBooleanExtra("video", false);
                    call.bidId = callIntent.getStringExtra("Bid_id");
                    call.sessionId=call.description;
                    return call;

                // Accepted even while other calls exist; the caller's session id, name, bid and
                // video flag come from the intent.
                case "USERTOUSERINCOMING":
                    hasActiveCall=true;
                    call.label = callIntent.getStringExtra("sessid_entrant");
                    call.message = callIntent.getStringExtra("A_name");
                    call.bidId = callIntent.getStringExtra("Bid_id");
                    call.ready = callIntent.getBooleanExtra("video", false);
                    String context = callIntent.getStringExtra("context");
                    break;
                // These two mods return the call without reading any extras.
                case "ROUTAGEAVAYA":
                case "CONNECTEDAGENT":
                    return call;
                // Phone-state notifications delivered as start commands: with calls present they
                // go to the same handlers the phone-state receiver uses, otherwise the start id is
                // released at once.
                case "external_begin":
                    if (getCallCount()>0) {
                        on_incoming_call();
                    } else {
                        releaseStartId(startId);
                    }
                    return null;
                case "external_end":
                    if (getCallCount()>0) {
                        on_incoming_call_end();
                    } else {
                        releaseStartId(startId);
                    }
                    return null;

                // relaunchUi does its work on taskExecutor, and the null return lets
                // onStartCommand terminate this start id.
                case "RELAUNCHUI":
                    SCLogger.d("CalLHandler", "relaunch UI request");
                    relaunchUi();
                    return null;
                // NONE logs an error and falls through into default, which releases the start id
                // but still returns the call.
                case "NONE":

                    SCLogger.e("TORBEREN_SERVICE", "No Torberen Mod Called....\n Ending");
                default:
                    releaseStartId(startId);
                    return call;
            }
        }

        return call;
    }


    //Step: prepare the call parameter
    protected void setupCall(SCParameter call)
    {
        // Push calls are negotiated locally from the ICE servers in the push payload and reach
        // onNewCallReady directly on the calling thread; every other mode asks the server through
        // CallRequestClient, whose result later reaches onNewCallReady through
        // CallHandlerRequestListener and taskExecutor.
        if(call.status.equals("PUSHCALL"))
        {
            SCLogger.i("Add_Call","pusCall");
            // One new CallNegotiation serves as both reply and negotiation.
            call.reply = call.negotiation = new CallNegotiation();
            JSONArray ice = JsonUtils.parseJsonArray(call.pushData.iceServers);
            // An ICE list that cannot be parsed ends the call.
            if(ice==null) {
                SCLogger.i("icePush", "no icePush");
                endCall(call.description, call);
                return;
            }

            // org.json reports isNull as true past the end of the array and for null entries, so
            // the walk stops after the last entry or at the first null entry.
            for (int i = 0; !ice.isNull(i); i++) {

                JSONObject obj = JsonUtils.getJsonObjectAt(ice, i);
                if (obj == null) {
                    SCLogger.i("TORBEREN_SERVICE", "Missing socketUrl", null);
                    endCall(call.description, call);
                    return;
                }

                // Each server fills the same index in three parallel lists; if urls, username or
                // credential is absent, for example an entry with urls and username but no
                // credential, the whole call ends.
                call.reply.iceUrls.add(i, JsonUtils.getJsonString(obj, "urls"));
                call.reply.iceUsernames.add(i, JsonUtils.getJsonString(obj, "username"));
                call.reply.iceCredentials.add(i, JsonUtils.getJsonString(obj, "credential"));

                if (call.reply.iceUrls.get(i) == null || call.reply.iceCredentials.get(i) == null || call.reply.iceUsernames.get(i) == null) {
                    SCLogger.i("icePush", "Error ice push");
                    endCall(call.description, call);
                    return;

                }

            }
            // The route names the park slot given in the push data.
            call.reply.route = "pushPark-" + call.pushData.parkId;
            // Called directly, not through taskExecutor.
            this.onNewCallReady(call.description);



        }
        else
        {
            new CallRequestClient().requestCall(call, new CallHandlerRequestListener(this, call));
        }


    }

    /**
     * Completes a negotiated call: it adjusts the route for the call type, fills display names,
     * runs prepareCall, binds the call to a matching or new websocket session and then connects,
     * queues or manages it. Requested calls reach it on taskExecutor, push calls on the
     * start-command thread.
     */
    void onNewCallReady(String callId)
    {
        SCLogger.d("CallHandler::On_New_Call_Ready", String.format("callReady :  %s", callId));

        //the call registered in the CallHandler has been found end the process if no call is retreived
        SCParameter call = getCall(callId);
        if (call == null) {
            SCLogger.d("CallHandler::On_New_Call_Ready", "call not found");
            return;
        }

        // The ready report describes the current call, which may differ from callId.
        this.eventReporter.reportCallReady(currentCallEvent());


        CallNegotiation reply = call.reply;

        // For bid calls the server's callType chooses the path: queue sets the name /fs_cc, pstn
        // keeps the defaults, webtoapp turns the call into WEBTOAPP routed through parkfifo to the
        // target, and any other value changes nothing.
        if (call.status.equals("CALLBID")) {
            switch (reply.callType) {
                case "queue":
                    call.name = "/fs_cc";
                    break;
                case "pstn":
                    break;

                case "webtoapp":
                    call.status = "WEBTOAPP";
                    reply.destinationIdentifier = reply.targetIdentifier;
                    reply.route = "parkfifo";
                    break;
            }
        }

        // Push calls take path, user, token, host and endpoint from the push payload, so the
        // session matching below compares the pushed values.
        if (call.status.equals("PUSHCALL")) {
            call.name = "/" + call.pushData.path;
            call.phoneNumber = call.pushData.userId;
            call.reply.userId = call.pushData.userId;
            call.reply.sessionToken = call.pushData.sessionToken;
            call.reply.host = call.pushData.host;
            call.reply.endpoint = call.pushData.endpoint;

        }
        reply.sourceIdentifier = reply.callIdentifier;
        // Because && binds tighter than ||, every USERTOUSEROUTGOING call is routed app2app, but a
        // USERTOUSERC2C call is routed that way only when callType is ctoc.
        if (call.status.equals("USERTOUSEROUTGOING")||call.status.equals("USERTOUSERC2C") && reply.callType.equals("ctoc") ) {
            reply.destinationIdentifier = reply.targetIdentifier;
            reply.route = "app2app";
        }

        // Values already present in the external parameters win; the server's display brand and
        // name are only fallbacks.
        if(call.externalParameter.displayBrand==null)
        {
            call.externalParameter.displayBrand=call.reply.displayBrand;
        }

        if(call.externalParameter.displayName==null)
        {
            call.externalParameter.displayName=call.reply.displayName;
        }


        // prepareCall throws in this class, so this path depends on an overriding implementation.
        prepareCall(call.description);

        // A session is reused only when endpoint, session token and protocol all match, where an
        // empty call name matches any protocol.
        WebSocketSession session = findMatchingSession(call);
        if (session == null) {
            session = new WebSocketSession();
            // New sessions are keyed by the pushed user id for push calls and by a random id
            // otherwise; the call's phoneNumber and the reply's userId take the same value.
            session.userId = call.status.equals("PUSHCALL") ? call.pushData.userId : SCUtils.generateRandomIdentifier();
            call.phoneNumber = session.userId;
            reply.userId = call.phoneNumber;


            session.enqueueMessage(call.description);

            session.endpoint = call.reply.endpoint;
            session.sessionToken = call.reply.sessionToken;
            session.host = call.reply.host;
            session.protocol = call.name;


            // Registered before onCallConnected runs, so that hook can find the session through
            // getSession.
            synchronized (sessionsById) {
                sessionsById.put(session.userId, session);
            }

            // Receives the new session's userId; the hook does nothing in this class.
            onCallConnected(session.userId);



        } else if (call.status.equals("USERTOUSERINCOMING"))
        {

            // An incoming call on an existing session is queued for later rather than managed now.
            queueOrEndCall(call.description);

        }
        else
        {
            // Any other call joins the existing session and is managed immediately.
            reply.userId = call.phoneNumber = session.userId;
            session.enqueueMessage(call.description);
            manageCall(call.description);
        }


        // Device information is sent only for server-requested calls, never for incoming or push
        // calls.
        if (!call.status.equals("USERTOUSERINCOMING") && !call.status.equals("PUSHCALL"))
            new CallRequestClient().sendDeviceInfo(reply.callIdentifier, call.externalParameter, buildDeviceInfo());

    }



    /**
     * Adapter used with session.forEachCall in onSocketError; it always returns true.
     */
    private boolean endCallFromSocketError(String callId)
    {
        endCall(callId, null);
        return true;
    }

    /**
     * Adapter used with session.forEachCall in onCallError after a socket login error; it always
     * returns true.
     */
    private boolean endCallFromLogin(String callId)
    {

        endCall(callId, null);
        return true;
    }


    /*


      CALL MANAGEMENT FUNCTIONS (CALL / END CALL / QUEUE CALL)
     */


    //Step: Manage the call once it has been negociated.
    void manageCall(String callId) {
        // Moves a negotiated call forward by re-attaching it to its session and then, when online,
        // either ringing bid, client-to-client and web-to-app calls or asking the server to
        // confirm an incoming call. Other statuses fall through the switch with no action, and
        // unknown ids, including null from an empty pending queue in endCall, return at once.
        SCParameter to_manage;
        to_manage = getCall(callId);
        if (to_manage == null)
            return;
        SCLogger.d("TORBEREN_SERVICE", "Managing call");

        // phoneNumber holds the session userId, so the call is re-enqueued on its session and its
        // ids are refreshed.
        if (to_manage.phoneNumber != null) {
            WebSocketSession session = getSession(to_manage.phoneNumber);
            if (session != null) {
                session.enqueueMessage(callId);
                to_manage.phoneNumber = session.userId;
                to_manage.reply.userId = to_manage.phoneNumber;
            }
        }

        //-----   READY TO CALL SET UP SOCKET FLOW ---
        if (!isInternetConnected)
            return;
        // Only reached when online; while offline the call stays registered without ringing or
        // confirmation.
        switch (to_manage.status) {


            case "CALLBID":
            case "USERTOUSERC2C":
            case "WEBTOAPP":
                // Clearing hasActiveCall once the call rings lets the next outgoing start command
                // past createCallFromIntent.
                hasActiveCall=false;
                this.onCallRinging(to_manage.description);

                break;

            case "USERTOUSERINCOMING":

                // The server check decides whether the incoming call is still live: a failure, or
                // any response other than the exact string "true", ends the call, while onSuccess
                // and onBooleanResult are ignored.
                new CallRequestClient().checkIncomingCall(to_manage.label, to_manage.phoneNumber, to_manage.message, to_manage.description, to_manage.reply.targetIdentifier, new CallRequestClient.CallRequestCallback()
                {
                    @Override
                    public void onSuccess(CallNegotiation result){}

                    @Override
                    public void onFailure(String request, String resultData, Exception error)
                    {
                        CallHandler.this.endCall(callId, null);
                    }

                    @Override
                    public void onResponse(String result)
                    {
                        if (!result.equals("true"))
                        {
                            CallHandler.this.endCall(callId, null);
                        }
                    }
                    @Override
                    public void onBooleanResult(boolean result){ }
                });
                break;

        }
    }

    //implemented by the class extending CallHandler
    protected void onCallRinging(String callId){ throw null; }

    /**
     * Looks up the application label through the package manager and returns an empty string if
     * the package cannot be found.
     */
    protected String getAppName(){


        Context context = getApplicationContext();
        PackageManager applicationManager = context.getPackageManager();
        try {
            return (String) applicationManager.getApplicationLabel(applicationManager.getApplicationInfo(context.getApplicationInfo().packageName, 0));
        } catch (final PackageManager.NameNotFoundException e) {
            return "";
        }
    }


    /*
    CALL HANDLER DEVICE INFORMATION RETRIEVAL<
     */

    //Build a json object describing the application and the device
    private JSONObject buildDeviceInfo() {
        // Collects app name, OS, build, CPU ABI, manufacturer, user, language and network operator
        // into one JSON object, sent with server-requested calls from onNewCallReady.
        JSONObject obj = new JSONObject();
        TelephonyManager tplMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        Locale loc = null;
        // API 24 and later expose a locale list whose first entry is the primary locale; older
        // versions have only the single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            loc = this.getResources().getConfiguration().getLocales().get(0);
        } else {
            loc = this.getResources().getConfiguration().locale;
        }


        JsonUtils.accumulateValue(obj, "applicationName", getAppName());
        JsonUtils.accumulateValue(obj, "sdk", "Android");
        JsonUtils.accumulateValue(obj, "osName", System.getProperty("os.name"));
        JsonUtils.accumulateValue(obj, "osVersion",  System.getProperty("os.version"));
        JsonUtils.accumulateValue(obj, "release", android.os.Build.VERSION.RELEASE);
        JsonUtils.accumulateValue(obj, "model", android.os.Build.MODEL);
        JsonUtils.accumulateValue(obj, "brand", android.os.Build.BRAND);
        JsonUtils.accumulateValue(obj, "CPU_ABI", android.os.Build.CPU_ABI);
        JsonUtils.accumulateValue(obj, "CPU_ABI2", android.os.Build.CPU_ABI2);
        JsonUtils.accumulateValue(obj, "manufacturer", android.os.Build.MANUFACTURER);
        JsonUtils.accumulateValue(obj, "user", android.os.Build.USER);
        JsonUtils.accumulateValue(obj, "language", loc.getLanguage());
        // Without a TelephonyManager both operator keys are added with null values; with one, only
        // NetworkOperator is added.
        if (tplMgr != null) JsonUtils.accumulateValue(obj, "NetworkOperator", tplMgr.getNetworkOperator());
        else {
            JsonUtils.accumulateValue(obj, "NetworkOperator", null);
            JsonUtils.accumulateValue(obj, "SimOperatorName", null);
        }

        return obj;
    }


    /*
    ASYNCHRONOUS ACTIONS ON COMMAND
     */

    private void relaunchUi()
    {
        // Reopens the call UI on taskExecutor, and only while some call exists; the UI mode
        // follows the flags of the last start command that produced a call.
        this.taskExecutor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                if (CallHandler.this.getCallCount() == 0)
                    return;
                boolean launchActivity = !CallHandler.this.noUserInterface;
                if (launchActivity)
                {
                    SCParameter call = CallHandler.this.getCall(CallHandler.this.currentCallId);
                    // NO_HISTORY keeps the call screen off the back stack, and NEW_TASK is
                    // required to start an activity from a service context.
                    Intent intent = new Intent(CallHandler.this.getApplicationContext(), CallActivity.class).addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("mod", "RELAUNCHUI");
                    // The current call's external parameters go along so the relaunched screen
                    // shows the same call, and hasExtra marks that they were added.
                    if ((call != null) && (call.externalParameter != null)) {
                        if (call.cancelled && (Build.VERSION.SDK_INT < 27)) intent.addFlags(524288);
                        call.externalParameter.toIntent(intent);
                        intent.putExtra("hasExtra", true);
                    }
                    CallHandler.this.startActivity(intent);
                }
                else
                {
                    // Without the built-in screen, startIntent is started as an activity when
                    // startActivityOnReady is set, sent as an ordered broadcast otherwise, and
                    // skipped when null.
                    Intent intent = CallHandler.this.startIntent;
                    if ((intent != null) && (CallHandler.this.startActivityOnReady)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CallHandler.this.startActivity(intent);
                    } else if (intent != null) {
                        CallHandler.this.sendOrderedBroadcast(intent, null);
                    }
                }
            }
        });
    }



    /**
     * Throws in this class; on_incoming_call and on_incoming_call_end reach it, so those paths
     * depend on an override.
     */
    void handleIncomingCall(String callIds) {
        throw null;
    }



    /**
     * Throws in this class, yet endCall calls it for every ended call, so endCall can only
     * complete with an override.
     */
    void releaseCallResources(SCParameter call, boolean b) {
        throw null;
    }

    /**
     * An answered or refused incoming call no longer rings.
     */
    void releaseCallResources(String callId) {
        SCClient.stopRing();
    }

    void onCallTerminated(String callId){}

    void onCallCreated(String callId){}

    /**
     * Called with no argument from endCall and onInternetDisconneceted; empty here.
     */
    void onCallChanged(){}

    void onCallChanged(String callId){}

    /**
     * Called by endCall when the next pending call is an incoming one; empty here.
     */
    void onCallQueueEmpty(){}

    void refreshState(){}



    /*
     BROADCAST MESSAGE CONTROL AND MANAGEMENTS BINDER
     */

    //NOTIFICATIONS

    void broadcastState(Intent broadcast) {
        // Every broadcast carries the current call event, or one without a call when nothing is
        // current; the ordered broadcast requires no receiver permission.
        broadcast.putExtra("callParameter", CallHandler.this.currentCallEvent());
        this.sendOrderedBroadcast(broadcast, null);
    }



    /**
     * The caller picks the state value; onCreate sends 0, while broadcastError and
     * broadcastDuration use 6 and 7 with a param extra.
     */
    void broadcastStateChange(int state) {
        Intent broadcast = new Intent("io.torberen.torberen_android_framework.torberen_broadcast_action");
        broadcast.putExtra("state", state);
        broadcastState(broadcast);
    }

    void broadcastError(String errorType) {
        Intent broadcast = new Intent("io.torberen.torberen_android_framework.torberen_broadcast_action");
        broadcast.putExtra("state", 6);
        broadcast.putExtra("param", errorType);
        broadcastState(broadcast);
    }

    void broadcastDuration(long duration) {
        Intent broadcast = new Intent("io.torberen.torberen_android_framework.torberen_broadcast_action");
        broadcast.putExtra("state", 7);
        broadcast.putExtra("param", duration);
        broadcastState(broadcast);
    }


    //NOTIFICATION MANAGEMENT



    protected void showMissedCallNotification(String remoteName) {


        SCLogger.e("notify", "now");
        this.getResources();
        Notification.Builder builder;

        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);


        // On API 26 and later the torberen channel id is set below; that channel is created in
        // startForegroundNotification.
        builder = new Notification.Builder(this);

        // Picks an id from 1000 to 9998, so successive missed calls usually appear as separate
        // notifications instead of replacing each other.
        int id = (new Random()).nextInt(8999) + 1000;
        builder.setSmallIcon(R.drawable.refuse_call).setContentTitle(getAppName()).setTicker("appel manqué")
                .setContentText(this.getResources().getString(R.string.misscall) + " - " + remoteName).setPriority(1);
        if (Build.VERSION.SDK_INT >= 21) builder.setColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= 26) builder.setChannelId("torberen");
        Notification n = builder.build();

        if (mNotificationManager != null && n != null) {
            mNotificationManager.notify(id, n);
        }
        return;
    }

    /*
    CALL CONTROL COMMANDS (BINDED the all UI)
     */

    boolean hangUpCall() {
        // Stops the ringtone and marks the current call answered through resumeCall; false means
        // there was no current call.
        SCClient.stopRing();
        return this.resumeCall(currentCallId);
    }

    void endCurrentCall() {
            // With no current call, endCall only stops the ringtone and logs that nothing was
            // found.
            endCall(currentCallId, null);
    }

    boolean toggleCallHold() {
        connectionManager.setMicrophoneMuted(isCallEstablished());
        return isCallEstablished();
    }

    /**
     * Clears the cancelled flag that push calls start with and reports the call as answered;
     * returns false for an unknown id.
     */
    boolean resumeCall(String callId) {
        SCParameter call = getCall(callId);
        if (call == null) {
            return false;
        }
        call.cancelled = false;
        SCClientEvent event = this.buildEventForCall(call.description);
        this.eventReporter.reportCallAnswered(event);
        return true;
    }

    //toggle the speakerphone
    boolean toggleMute() {
        // isCallConnected reads the speakerphone state, so this flips the speakerphone and returns
        // its new state.
        connectionManager.setSpeakerphoneOn(!isCallConnected());
        return isCallConnected();
    }


    /*
    LISTEN TO PHONE CALL STATE
     */

    //manage the calls regarding the phone call status

    @Override
    public void on_incoming_call_end() {
        SCLogger.e("TORBEREN_SERVICE", "on_incoming_call_end");
        // Runs on taskExecutor; enabled is cleared only when on_incoming_call set it, so
        // handleIncomingCall fires once per begin and end pair, and only for a finished current
        // call.
        this.taskExecutor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                
                SCParameter call;
                CallHandler.this.isIncomingCall = false;
                call = CallHandler.this.getCall(currentCallId);
                if (call != null && call.finished && call.enabled) {
                    call.enabled = false;
                    handleIncomingCall(CallHandler.this.currentCallId);
                }
            }
        });
    }


    @Override
    public void on_incoming_call()
    {
        // Runs on taskExecutor so it is ordered with other call work; enabled is set only if it
        // was clear, so repeated begin events call handleIncomingCall once.
        this.taskExecutor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                SCLogger.d("TORBEREN_SERVICE", "on_incoming_call: execution");
                CallHandler.this.isIncomingCall = true;
                SCParameter call = CallHandler.this.getCall(currentCallId);
                if (call != null && call.finished && !call.enabled) {
                    call.enabled = true;
                    CallHandler.this.handleIncomingCall(CallHandler.this.currentCallId);
                }
            }
        });
    }

    /*
    SERVICE LIFE CYCLE MANAGEMENT
     */

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        SCLogger.d("TORBEREN_SERVICE", "onBind : remote Binding");
        // Bound clients control calls through this binder, which is created with this service and
        // released in onDestroy.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }



    /**
     * Channel "torberen" is created on API 26+ before it is set on the builder; the fixed id 545
     * means repeated calls replace one notification.
     */
    void startForegroundNotification(){
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel("torberen", "torberen call", NotificationManager.IMPORTANCE_HIGH);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        Notification notification;
        // Tapping the notification sends a RELAUNCHUI start command to VertoSignalingHandler;
        // recent Android versions require the FLAG_IMMUTABLE mutability flag on PendingIntents.
        Intent broadcastIntent = new Intent(this, VertoSignalingHandler.class);
        broadcastIntent.putExtra("mod", "RELAUNCHUI");
        PendingIntent pendingBroadcastIntent = PendingIntent.getService(this, 0, broadcastIntent, PendingIntent.FLAG_IMMUTABLE);


        // Ongoing, so the user cannot swipe the notification away while the service is in the
        // foreground.
        builder = new Notification.Builder(this).setContentIntent(pendingBroadcastIntent).setSmallIcon(R.drawable.torberen_icon_notif).setTicker("appel")
                .setContentTitle(getResources().getString(R.string.calltitle)).setOngoing(true).setPriority(2)
                .setContentText(getResources().getString(R.string.callbody));
        if (Build.VERSION.SDK_INT >= 21) builder.setColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= 26) builder.setChannelId("torberen");
        notification = builder.build();

        // Set before startForeground so the next start command skips this method.
        isForeground = true;
        this.startForeground(545, notification);
    }

    //Step: Initialize the parameters and wait for the call to be initiate
    @Override
    public synchronized int onStartCommand(final Intent callIntent,  int flags, final int startId) {

        // Going foreground comes first, so even a refused command has called startForeground.
        synchronized (lifecycleHelper)
        {
            if ( !isForeground)
            {
                startForegroundNotification();

            }
            if(isShutDown)
            {
                SCLogger.d("CallHandler::onStartCommand", "service already Shutted down");
                // After shutdown the command is not tracked; START_REDELIVER_INTENT asks the
                // system to deliver the intent again if the process is restarted.
                return Service.START_REDELIVER_INTENT;

            }
        }

        // Each tracked start id is later released through releaseStartId, stopCallService or the
        // terminateCommand call below.
        lifecycleHelper.addCommand(startId);



        super.onStartCommand(callIntent, flags, startId);
        SCLogger.d("TORBEREN_SERVICE", "service : onStartCommand");




        // For relaunch and phone-state mods, createCallFromIntent acts on the intent itself before
        // returning null.
        SCParameter call = createCallFromIntent(callIntent, startId);
        if (call != null) {
            //Get the different params from the callIntent
            this.startIntent = (Intent) callIntent.getParcelableExtra("startIntent");
            this.noUserInterface = callIntent.getBooleanExtra("noUserInterface", false);
            this.startActivityOnReady = callIntent.getBooleanExtra("callStartActivityOnReady", false);

            // These calls are stored before startCallUi, which shows nothing for an id missing
            // from callsById.
            if (call.status.equals("CALLBID") || call.status.equals("USERTOUSEROUTGOING") || call.status.equals("USERTOUSERC2C")|| call.status.equals("WEBTOAPP")){
                synchronized (callsById) {
                    callsById.put(call.description, call);
                }
                startCallUi(null, call.description);
            }

            // Push calls start cancelled, become the current call and get a 3000 ms timeout that
            // ends them through endCall unless the task is cancelled first.
            if (call.status.equals("PUSHCALL")) {
                synchronized (callsById) {
                    call.cancelled = true;
                    this.currentCallId= call.description;
                    callsById.put(call.description, call);

                    call.timeoutTask = new TimerTask() {
                        @Override
                        public void run() {
                            CallHandler.this.endCall(call.description, null);
                        }
                    };
                    timer.schedule(call.timeoutTask, 3000);
                }
                 startCallUi(null, call.description);
            }
            

            call.logParameters();
            // setupCall starts on the start-command thread; only a server reply comes back later
            // through taskExecutor.
            setupCall(call);

        } else {

            // A null call still releases the start id, so the refused command is not left tracked.
            lifecycleHelper.terminateCommand(startId);
        }
        // With START_NOT_STICKY the system does not recreate the service after a kill unless new
        // start commands arrive.
        return START_NOT_STICKY;
    }


    @Override
    public void onAllCommandTerminate(int startId) {
        String msg="commandEndedShuttingDown";
        // stopSelfResult stops the service only if startId is the most recent id received;
        // otherwise a newer command exists and the service keeps running.
        if(stopSelfResult(startId))
        {
            isShutDown=true;
        }
        else
        {
            msg="commandnotEnded";
        }
        SCLogger.d("CallHandler:onAllCommandTerminate",msg);
    }



    @Override
    public void onDestroy()
    {
        SCLogger.d("CallHandler:onDestroy","CallingOndestoy");

        // Teardown nulls several fields, so methods that may still run afterwards, such as
        // isCallConnected, check connectionManager for null.
        SCClient.stopRing();
        // Cancelling the timer stops the per-second reports and discards any pending push
        // timeouts.
        timer.cancel();
        timer=null;
        signalingClient.stop();
        signalingClient=null;
        taskExecutor.shutdownExecutor();

        connectionManager.release();
        connectionManager=null;
        eventReporter.release();
        eventReporter=null;

        binder.release();
        binder=null;

        lifecycleHelper.clearListener();

        super.onDestroy();
    }

    void stopCallService(int command){
        // Releases the start id given by the caller; endCall passes the ended call's type.
        this.releaseStartId(command);
    }

        /*
    CALL CONNECTION HANDLE FUNCTIONS CALLED FROM THE WEBSOCKET CLIENT
     */




    protected void startNextParkedCall(final String callId)
    {
        // Runs on taskExecutor: drops the ended call from parkedCallIds and, if another is parked,
        // makes the head of the list current and opens CallActivity for it, with ring "true" only
        // for an incoming call. With nothing left parked, isStartingUi is cleared so startCallUi
        // can launch the next incoming UI directly.
        taskExecutor.submit(new Runnable()
        {
            @Override
            public void run()
            {

                SCLogger.e("TORBEREN_SERVICE", "removefromCreated : start a parked Call");
                CallHandler.this.parkedCallIds.remove(callId);

                if (CallHandler.this.parkedCallIds.size() > 0)
                {
                    String nextCallId = (String)CallHandler.this.parkedCallIds.get(0);
                    SCParameter nextCall = CallHandler.this.getCall(nextCallId);
                    String ringingStatus = (nextCall != null) && (nextCall.status.equals("USERTOUSERINCOMING")) ? "true" : null;

                    // SINGLE_TOP reuses CallActivity when it is already on top instead of stacking
                    // another copy.
                    Intent intent = new Intent( CallHandler.this, CallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("ring", ringingStatus);
                    isStartingUi = true;


                    SCLogger.d("TORBEREN_SERVICE", "removefromCreated : startUI executor");
                    previousCallId = currentCallId;
                    currentCallId = nextCallId;
                    CallHandler.this.startActivity(intent);

                }
                else {
                    isStartingUi = false;
                }
            }
        });
    }

    /**
     * Ends one call; a caller that already holds the call passes it, and then the lookup and
     * removal from callsById are skipped. Synchronized so ends from timers, callbacks and executor
     * tasks run one at a time; when the call is looked up here, a second end for the same id finds
     * nothing and returns after stopping the ring.
     */
    protected synchronized void endCall(String callIdentifier, SCParameter call)
    {
        SCClient.stopRing();
        SCParameter current;
        // A parked call's successor is promoted asynchronously before this call is torn down.
        if (parkedCallIds.contains(callIdentifier)) {
            startNextParkedCall(callIdentifier);
        }

        if (call == null) {
            call = removeCall(callIdentifier);
        }
        if (call == null) {
            SCLogger.d("CallHandler::endCall", "could not find call ");
            return;
        }

        releaseCallResources(call, true);
        call.externalParameter.callState = "STATE_TERMINATED";
        SCClientEvent event = this.buildEvent(call);
        // The ended call's event is written to a private file, replacing whatever was saved
        // before.
        saveLastCall(event);

        if (call.phoneNumber != null) {
            WebSocketSession session = getSession(call.phoneNumber);
            if (session != null)
                session.dequeueMessage(callIdentifier);
        }

        // An incoming call that never reached finished counts as missed and raises a notification
        // with the caller's display name.
        if (call.status.equals("USERTOUSERINCOMING") && !call.finished) {
            showMissedCallNotification(call.externalParameter.displayName);
        }

        if (callIdentifier.equals(this.currentCallId)) {
            // Reset to an empty string, which getCall treats as an unknown id.
            this.currentCallId = "";
        }
        // With calls remaining, the oldest pending id is taken: an incoming call triggers
        // onCallQueueEmpty, while any other id, or null when nothing was pending, becomes current
        // and triggers onCallChanged. For example, ending A while incoming call B is stored and
        // pending calls onCallQueueEmpty and then manageCall on B, which sends B's confirmation
        // request.
        if (this.getCallCount() > 0) {
            String currentIdentifier =  this.pollPendingCall();
            current = getCall(currentIdentifier);
            if (current != null && current.status.equals("USERTOUSERINCOMING")) {
                onCallQueueEmpty();
            } else {
                currentCallId = currentIdentifier;
                onCallChanged();

            }
            manageCall(currentIdentifier);
        }

        // Listeners hear of the end only after the next call has been chosen, and the start id is
        // released last.
        eventReporter.reportCallEnded(event);
        this.stopCallService(call.type);
    }

    /*
    CALL UI COMMAND (FUNCTIONS USED IN ORDER TO CONTROL THE USER INTERFACE OF THIS SERVICE)
     */

    protected void startCallUi(String currentCall, String callId) {


        // Shows the UI for a stored call: CallActivity unless noUserInterface is set, otherwise
        // the caller's startIntent. currentCall only sets the ring extra, "false" when null and
        // "true" otherwise, so ringCall passes a string to request ringing.
        SCParameter call = getCall(callId);
        if (call == null) {
            return;
        }
        Intent callUiIntent = null;
        boolean launchActivity = !noUserInterface;

        if (launchActivity) {
            callUiIntent = new Intent(getApplicationContext(), CallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            callUiIntent = startIntent;
            if (callUiIntent == null) {
                return;
            }
        }


        if (call.externalParameter != null) {
            // External parameters are copied onto the intent, and the intent returned by toIntent
            // replaces it.
            callUiIntent = call.externalParameter.toIntent(callUiIntent);
            callUiIntent.putExtra("hasExtra", true);
        }
        callUiIntent.putExtra("ring", currentCall == null?"false":"true");





        // Only one incoming call UI is launched at a time: the first call is parked and becomes
        // current, and later ones are only parked until startNextParkedCall promotes them as
        // earlier ones end.
        if (call.status.equals("USERTOUSERINCOMING")) {
            //To Avoid to start 2 incoming call at the same time
            if (parkedCallIds.size() <= 0 && !isStartingUi) {
                isStartingUi = true;
                parkedCallIds.add(callId);
                SCLogger.d("TORBEREN_SERVICE", "startUI :  executor");

                previousCallId = this.currentCallId;
                currentCallId = callId;
                SCLogger.e("starting", "not null");

                // Without CallActivity and without startActivityOnReady the intent is sent as an
                // ordered broadcast; otherwise it is started as an activity.
                if (!launchActivity && !startActivityOnReady) {


                    sendOrderedBroadcast(callUiIntent, null);


                } else {
                    startActivity(callUiIntent);
                }

            } else {
                parkedCallIds.add(callId);
            }
        } else {

            // Switching the current call keeps the old id in previousCallId.
            if (!callId.equals(this.currentCallId)) {
                previousCallId = this.currentCallId;
                this.currentCallId = callId;
            }

            if (!launchActivity && !startActivityOnReady) {
                sendOrderedBroadcast(callUiIntent, null);
            } else {

                startActivity(callUiIntent);
            }


        }
    }


    void releaseStartId(int startId) {
        lifecycleHelper.terminateCommand(startId);
    }


    //CALL ERROR MANAGEMENT

    void onCallError(ErrorType errorParam, String sessionErrorId, ErrorOrigin errorOrigin, @Nullable String errorSessionId, @Nullable String errorCallId) {
        // A socket login error on a known session ends every call of that session, and a given
        // errorCallId is ended in every case; errorOrigin is only logged.
        SCLogger.e("TORBEREN_SERVICE", "onCallError: " + sessionErrorId + " origin: " + errorOrigin);

        WebSocketSession sessionError = getSession(errorSessionId);
        if (errorParam == ErrorType.ErrorSocketLogin && sessionError != null) {
            sessionError.forEachCall(id -> CallHandler.this.endCallFromLogin(id));
        }

        if(errorCallId!=null)
        {
            endCall(errorCallId,null);
        }
    }




    void onCallConnected(String callId){ }

    void onCallConnected(){ }

    void onSessionReady() {}





    protected void prepareCall(@NonNull String callId) {throw null;}



    /*
    REPORTING ACTION
     */

    void onCallFailure(boolean hasBeenRemoved, String callId, Throwable e, String errorToReport, String inContext) {

        // When hasBeenRemoved is true the call is ended; otherwise the failure is only logged.
        SCLogger.e("TORBEREN_SERVICE",String.format("Call Error in %s , critical ( %b ), for call %s : %s", inContext, hasBeenRemoved,callId,errorToReport), e);
        if (hasBeenRemoved)
        {
            endCall(callId, null);
        }
    }


    void reportCallStatus() {
        // Called every second from the onCreate timer on the timer thread; progress is reported
        // only for a current call whose start time is not -1.
        SCClientEvent event = currentCallEvent();

        if (event != null && event.call != null) {

            if (event.call.startTime != -1) {
                this.eventReporter.reportCallProgress(event);
            }
        }
    }

    void onSocketError(boolean hasBeenRemoved,String callId,Throwable e, String errorToReport ,String inContext)
    {
        SCLogger.e("TORBEREN_SERVICE",String.format(" Socket Error in %s , critical ( %b ), for socket %s : %s", inContext, hasBeenRemoved,callId,errorToReport), e);
        // The callId argument is used as a session key, and on a critical error every call of that
        // session is ended.
        WebSocketSession session = getSession(callId);
        if (hasBeenRemoved && session!=null)
        {
            session.forEachCall(id -> CallHandler.this.endCallFromSocketError(id));
        }
    }


    private void saveLastCall(SCClientEvent event) {
        SCCall oldCall = event.getCall();
        if (oldCall != null) {
            try {
                // The call is serialized by SCCall.toBytesArray; MODE_PRIVATE without append
                // overwrites the file, so only the most recent ended call is kept.
                byte[] data = SCCall.toBytesArray(oldCall);
                FileOutputStream outputStream = openFileOutput("lastTorbeRen", Context.MODE_PRIVATE);
                outputStream.write(data);
                outputStream.close();
            } catch (IOException e) {
                // Write failures are logged and otherwise ignored.
                Log.e("Exception", "File write failed: " + e.toString());
            }


        }
    }


    @Override
    public void onInternetDisconneceted() {
        // Every call is marked as reconnecting while iterating a copy of the ids rather than the
        // live key view; then the disconnection is reported and onCallChanged runs.
        isInternetConnected = false;
        for (String callId : new ArrayList<>(getCallIds())) {
            SCParameter call = getCall(callId);
            if (call != null) {
                call.externalParameter.callState = "STATE_RECONNECT";
            }
        }
        eventReporter.reportInternetDisconnected(currentCallEvent());
        onCallChanged();
    }


    @Override
    public void onInternetConnected() {
        isInternetConnected = true;
        // If the first session found is not connected, onSessionReady is called; with several
        // sessions, which one comes first depends on Hashtable order.
        WebSocketSession session = firstSession();
        if (getSessionCount() > 0 && session != null && !session.connected) {
            onSessionReady();
        }
        for (String callId : new ArrayList<>(getCallIds())) {
            SCParameter call = getCall(callId);
            if (call != null) {
                Torberen_External_Parameter parameter = call.externalParameter;
                // A timer of -1 means the call never connected, so it goes back to STATE_CREATED;
                // any other value restores STATE_CONNECTED.
                parameter.callState = parameter.timer == -1L ? "STATE_CREATED" : "STATE_CONNECTED";
            }
        }
        eventReporter.reportInternetConnected(currentCallEvent());
    }

    /*
  DATA HANDLING
   */

    public int sendChannelMessage(String session, JSONObject data) {
        throw null;
    }

    /*
    GETSTORED CALL FOR MANAGEMENT
     */

    Boolean hasCall(String description) {
        synchronized (callsById)
        {
            return callsById.containsKey(description);
        }
    }

    Set<String> getCallIds() {
        // Returns the live key view of callsById without locking; callers that iterate it copy it
        // first.
        return callsById.keySet();
    }

    SCParameter getCall(String description) {
        synchronized (callsById)
        {
            // The null check matters because Hashtable rejects null keys with a
            // NullPointerException.
            if (description == null) return null;
            return callsById.get(description);
        }
    }

    SCParameter removeCall(String description) {
        synchronized (callsById)
        {
            if (description == null) return null;
            // Returns null for a null or unknown id, which endCall uses to detect a call that was
            // already ended.
            return callsById.remove(description);
        }
    }



    //TO MANAGE THE 2 DIFFERENTS SIMULTANEOUS CALLINGS
    void queueIncomingCall(String callId){
        synchronized (pendingCallIds)
        {
            // Null ids are ignored, so the queue never holds null.
            if (callId != null) pendingCallIds.add(callId);
        }
    }


    void queueOrEndCall(String callId){
        SCParameter call = getCall(callId);
        // Only incoming calls may wait in the queue; any other or unknown call is ended instead.
        if (call==null || !call.status.equals("USERTOUSERINCOMING")){ endCall(callId, null);
        } else{ queueIncomingCall(callId); }
    }


    String pollPendingCall(){
        synchronized (pendingCallIds)
        {
            // Oldest first; returns null when the queue is empty, which endCall then passes to
            // getCall and manageCall as no call.
            if (pendingCallIds.size() > 0) return pendingCallIds.remove(0);
            else return null;
        }
    }

    int getCallCount() {
        synchronized (callsById)
        {
            return callsById.size();
        }
    }

    /**
     * Matches on sessionId, which createCallFromIntent sets to the description for outgoing-style
     * calls; returns null for a null id or no match.
     */
    SCParameter findCallByRemoteId(String callId) {
        synchronized (callsById)
        {
            if (callId == null) return null;

            Enumeration<SCParameter> calls = callsById.elements();
            while(calls.hasMoreElements())
            {
                SCParameter call = calls.nextElement();
                if (call.sessionId != null)
                {
                    if (call.sessionId.equals(callId)){ return call; }
                }
            }

            return null;
        }
    }


    /*
   GETSTORED SESSION FOR MANAGEMENT
    */
    WebSocketSession firstSession() {
        synchronized (sessionsById)
        {
            Enumeration all = this.sessionsById.elements();
            // Returns whichever session Hashtable enumerates first, or null when there are none.
            if (all.hasMoreElements()) return (WebSocketSession) all.nextElement();
            else  return null;
        }
    }

    int getSessionCount() {
        synchronized (sessionsById)
        {
            return sessionsById.size();
        }
    }

    WebSocketSession getSession(String sessionId) {
        synchronized (sessionsById)
        {
            if (sessionId == null) return null;
            return sessionsById.get(sessionId);
        }
    }
    /**
     * Returns the live key view without locking.
     */
    Set<String> getSessionIds() { return this.sessionsById.keySet();}

    boolean isCallConnected() {
        // Reports the speakerphone state, or false once onDestroy has nulled connectionManager;
        // toggleMute and buildEvent rely on it.
        return connectionManager==null ? false : connectionManager.isSpeakerphoneOn();
    }

    boolean isCallEstablished() {
        // Reports whether the microphone is muted, or false after onDestroy.
        return connectionManager==null ? false : connectionManager.isMicrophoneMuted();
    }

    SCClientEvent currentCallEvent() {
        // With no current call, the event carries only the audio and network flags.
        return this.buildEventForCall(this.currentCallId);
    }

    SCClientEvent buildEvent(SCParameter call) {
        // Copies the audio and network flags, then, for a non-null call, its external parameters,
        // ids, display data, state and flags into the event.
        SCClientEvent event = new SCClientEvent();
        event.speakerOn = isCallConnected();
        event.microphoneMuted = isCallEstablished();
        event.internetConnected = isInternetConnected;


        if (call != null) {
            event.parameters = call.externalParameter.toIntent(null);
            event.call = new SCCall(call.description);
            if (call.reply!=null)
            {
                // remoteId is filled only once a negotiation reply exists.
                event.call.remoteId = call.reply.callIdentifier;
            }


            event.call.createdAt = call.createdAt.getTime();
            event.call.displayBrand = call.externalParameter.displayBrand;
            event.call.displayName = call.externalParameter.displayName;
            event.call.startTime = call.externalParameter.timer;

            // Duration is in whole seconds since the elapsedRealtime value stored in timer; for
            // example a timer set 65,400 ms ago gives 65, and a timer of -1 leaves duration unset.
            if(event.call.startTime!=-1) event.call.duration = (SystemClock.elapsedRealtime() - call.externalParameter.timer) / 1000;


            event.call.state = call.externalParameter.callState;
            event.call.extra = call.extra;
            event.call.hidden = call.hidden;
            event.call.closed = call.closed;
            event.call.cancelled = call.cancelled;
        }
        return event;
    }

    SCClientEvent buildEventForCall(String description) {
        SCParameter call = null;

        if (description != null) {
            call = getCall(description);

        }
        return buildEvent(call);
    }

    /*
    CALL EVENT CONTROL AND ACTION FUNCTION (START AND END CALLS)
     */
    void ringCall(String description) {
        SCLogger.d("TORBEREN_SERVICE", "ring : Ringging");

        // Any non-null first argument makes startCallUi set ring to "true".
        startCallUi("true", description);
    }


    void clearSessions() {
        synchronized (sessionsById)
        {
            sessionsById.clear();
        }
    }

    private WebSocketSession findMatchingSession(SCParameter call) {

        // Reads sessionsById without its lock; the first session in enumeration order that matches
        // is returned.
        for (Map.Entry<String,WebSocketSession> callEntry: sessionsById.entrySet()) {

            WebSocketSession session = callEntry.getValue();

            // A call named /fs_cc only matches a session whose protocol is /fs_cc, while a call
            // with an empty name matches on endpoint and token alone.
            if (call.reply.endpoint.equals(session.endpoint) && (call.name.length() == 0 || call.name.equals(session.protocol)) && call.reply.sessionToken.equals(session.sessionToken))
                return session;
        }

        return null;
    }


    /**
     * Only logged by onCallError.
     */
    enum ErrorOrigin {
        Call,
        Socket,
        Internal
    }

    /**
     * ErrorSocketLogin makes onCallError end all calls of the failing session; ErrorJson gets no
     * special handling here.
     */
    enum ErrorType {
        ErrorSocketLogin,
        ErrorJson;
    }
}
