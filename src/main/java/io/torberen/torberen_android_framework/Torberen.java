/*
 * Turns app requests into Intents for the VertoSignalingHandler call service and into asynchronous
 * HTTP requests, through one lazily created instance. The launch and receive methods check the
 * microphone permission, write a "mod" value and extras into an Intent, and hand it to
 * startCallService, which adds the UI settings from the setters and starts the service.
 * Registration, activation, rating and button checks run in the background and report through
 * small callback interfaces. Call events come back as broadcasts that a single lazily registered
 * CallEventReceiver passes to two listener lists, with a one-second timer between states 7 and 3.
 */
package io.torberen.torberen_android_framework;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class Torberen {
    /**
     * The receiver is registered with a filter on this action, and onReceive checks it again, so
     * broadcasts with any other action never reach the listeners.
     */
    private final static String BROADCAST_ACTION = "io.torberen.torberen_android_framework.torberen_broadcast_action";
    /**
     * getInstance creates this when it is null. After releaseInstance, the next getInstance builds
     * a fresh object whose settings, listeners and receiver field start from their defaults.
     */
    private static Torberen instance;

    /**
     * Sent negated as the "noUserInterface" extra, so the default true sends false.
     */
    private boolean useDefaultInterface = true;

    private boolean startActivityOnReady = false;
    private Intent loadUIIntent = null;

    /**
     * These three setters only change fields, and startCallService reads those fields at every
     * start. A change therefore affects calls started after it, not a service that is already
     * running.
     */
    public void setUseDefaultInterface(boolean useDefaultInterface) {
        this.useDefaultInterface = useDefaultInterface;
    }

    public void setStartActivityOnReady(boolean startActivityOnReady) {
        this.startActivityOnReady = startActivityOnReady;
    }

    public void setLoadUIIntent(Intent loadUIIntent) {
        this.loadUIIntent = loadUIIntent;
    }

    /**
     * Every launch, receive and restore path ends here. The three UI extras set here overwrite any
     * extras with the same keys that the caller's parameters put on the Intent, and setClass
     * replaces any component already on it.
     */
    private void startCallService(Context context, Intent intent) {
        intent.putExtra("noUserInterface", !useDefaultInterface);
        intent.putExtra("callStartActivityOnReady", startActivityOnReady);
        intent.putExtra("startIntent",loadUIIntent);
        intent.setClass(context, VertoSignalingHandler.class);
        // From API 26 a background start must go through startForegroundService, and the started
        // service then has to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        }
        else{
            context.startService(intent);
        }
        SCLogger.d("TORBEREN", "Call Service is going to start");
    }

    /**
     * Registers a user with its push token on the server:
     * @param push_token: String push token of the current user
     * @param id_user: String optional user id
     * @param appName: String - name of the app
     */
    public void registerUser(@NonNull String push_token, @Nullable String id_user, @Nullable String identifierToCheck, @NonNull String appName, @Nullable Torberen_Listener identifierListener){
        // Both values pass through DEFINE.encode before sending. Only the encoded identifier is
        // tested for null below, not identifierToCheck itself.
        String base64 = DEFINE.encode(appName);
        String identify = DEFINE.encode(identifierToCheck);
        // A missing identifier or id does not drop its pair. It adds a pair with an empty name and
        // an empty value, so the body always carries four pairs.
        FormBody formBody = new FormBody.Builder()
                .add("token", push_token)
                .add("app", base64)
                .add(( identify != null)?"identifier":"",( identify != null)?identify:"")
                .add(( id_user != null) ? "id" : "", ( id_user != null)?id_user:"")
                .build();
        Request request = new Request.Builder().url("https://api.callservice.example/mobile/checkToken").post(formBody).build();
        // enqueue returns at once, so registerUser gives no result. identifierListener runs later
        // on an OkHttp background thread, not the main thread.
        Tls12SocketFactory.getNewHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure identifierListener runs with null.
                e.printStackTrace();
                if(identifierListener != null)
                    identifierListener.torberenIdentifierCallBack(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read whatever the HTTP status is. If parsing yields null, or
                // "id_phone" is missing so that getString throws, the listener gets null, the same
                // value it gets on a network failure.
                JSONObject jsonObject = JsonUtils.parseJsonObject(response.body().string());
                String idPhone = null;
                if(jsonObject !=null) {
                    try {
                        idPhone = jsonObject.getString("id_phone");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(identifierListener != null)
                    identifierListener.torberenIdentifierCallBack(idPhone);
            }
        });
    }

    /**
     * Turns the rating into decimal text (for example 4 becomes "4") and returns whatever
     * sendRating returns. The actual outcome reaches requestResult only through onResponse or
     * onFailure, because onResult and onApiError do nothing here.
     */
    private boolean rateCallRequest(String bid, int rating, @Nullable RequestResult requestResult) {
        String value = Integer.toString(rating);
        return new ApiClient().sendRating(value, bid, new ApiClient.ApiCallback() {
            @Override
            public void onResult(boolean result) {

            }

            @Override
            public void onResponse(String data) {
                // Only the exact text "true" counts as success. Any other body, such as "false" or
                // "1", gives onError with the reason "rejectedByServer" and no throwable.
                if(data.equals("true") && requestResult != null){
                    requestResult.onSuccess(null);
                }
                else if (requestResult != null){
                    requestResult.onError("rejectedByServer", null);
                }
            }

            @Override
            public void onFailure(String subject, String data, Exception exception) {
                if(requestResult != null){
                    requestResult.onError(data, exception);
                }
            }

            @Override
            public void onApiError(ApiError error) {

            }
        });
    }

    /**
     * Rates by torberenCall.callId, so torberenCall must not be null.
     */
    public boolean rateCall(SCCall torberenCall, int rating, @Nullable RequestResult requestResult){
        return rateCallRequest(torberenCall.callId, rating, requestResult);
    }

    /**
     * Stores the values in static fields, so they outlive releaseInstance and are read by the bid
     * overload of launchCall. If either argument is null, the call logs an error and keeps the
     * previous pair.
     */
    public static void registerTokenForCallback(String parameterName, String parameterToken){
        if(parameterName == null || parameterToken == null){
            SCLogger.e("registerTokenForCallback", "null data provided");
            return;
        }
        Torberen.token = parameterToken;
        Torberen.registeredAppName = parameterName;
    }

    public interface Torberen_Listener{
        void torberenIdentifierCallBack(String userIdentifier);
    }

    public interface RequestResult {
        /**
         * rateCallRequest passes null here on success.
         */
        void onSuccess(@Nullable String String);
        void onError(String reason, @Nullable Throwable t);
    }

    /**
     * Call this method to change the active state of the current user :
     *
     * @param push_token               : String push token of the current user
     * @param id_user                  : String optional user id
     * @param identifierToCheck        : optional identifier
     * @param appName                  : String  name of the app
     * @param callb                    : called with true when the server answered, false when the request failed
     */
    public void setUserActive(boolean desactive, @NonNull String push_token, @Nullable String id_user, @Nullable String identifierToCheck, @NonNull String appName, @Nullable activate callb) {
        // desactive is sent unchanged as the "active" field, so passing true sends active=true.
        // The identifier and id pairs are padded in the same way as in registerUser.
        String base64 = DEFINE.encode(appName);
        String identify = DEFINE.encode(identifierToCheck);

        FormBody formBody = new FormBody.Builder()
                .add(("active"), desactive ? "true" : "false")
                .add(( "token" ), push_token )
                .add(( "app" ), base64 )
                .add(( identify != null)?"identifier":"",( identify != null)?identify:"")
                .add(( id_user != null) ? "id" : "", ( id_user != null)?id_user:"")
                .build();
        Request request = new Request.Builder().url("https://api.callservice.example/mobile/desactive_token").post(formBody).build();
        // Asynchronous like registerUser, so callb runs on an OkHttp background thread.
        Tls12SocketFactory.getNewHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (callb != null) {
                    callb.callback(false);
                }
            }

            // Any response, including an HTTP error status, reports true, because the body is not
            // inspected. The response is closed after the callback so its connection is released.
            @Override
            public void onResponse(Call call, Response response){
                if(callb!=null)
                    callb.callback(true);
                response.close();
            }
        });
    }

    //Boolean callback used by setUserActive and buttonIsClosed
    public interface activate {
        void callback(boolean response);
    }

    /**
     * Creates the instance on first use and logs once at creation.
     */
    public static Torberen getInstance() {
        if(instance == null){
            Log.d("torberen","version 2.3.10");
            instance = new Torberen();
        }
        return instance;
    }

    /**
     * registeredAppName and token are static and shared by every instance. They stay null until
     * registerTokenForCallback receives two non-null values.
     */
    private static String registeredAppName;
    private static String token;

    /**
     * Private, so callers obtain the object only through getInstance.
     */
    private Torberen() {
        instance = this;
    }

    @Keep
    public static void releaseInstance() {
        instance = null;
    }

    /**
     * Call this method to start a call to a BID:
     *
     * @param context Current activity context
     * @param Bid     Call BID
     */
    public final void launchCall(@NonNull Context context, @NonNull String Bid, @Nullable Torberen_External_Parameter param) {
        // This overload sends mode "CALLBID". It replaces a null param with a default one, so
        // toIntent and the token contact always have an object to work on.
        try {
            if (!permissionStatus(context)) throw new TorberenException();
            Intent intent = new Intent();
            intent.putExtra("mod", "CALLBID");

            if(param == null){
                param = new Torberen_External_Parameter();
            }

            // When both static values are set, param.contact is replaced with a new object, which
            // discards any contact the caller supplied. The new object holds "token",
            // "registeredAppName" and "platform" = "android".
            if(Torberen.token != null && Torberen.registeredAppName != null){
                param.contact = new JSONObject();
                JsonUtils.accumulateValue(param.contact,"token",Torberen.token);
                JsonUtils.accumulateValue(param.contact,"registeredAppName",Torberen.registeredAppName);
                JsonUtils.accumulateValue(param.contact,"platform","android");
            }

            intent = param.toIntent(intent);
            // The flag is the string "true", not a boolean. This path always sets it because param
            // is never null here.
            intent.putExtra("hasExtraParameter", "true");


            intent.putExtra("Bid_id", Bid);
            startCallService(context, intent);
        } catch (Throwable throwable) {
            // Every throwable, including the TorberenException from the permission check, leaves
            // this method unchanged even though this overload declares no throws clause.
            throw rethrow(throwable);
        }
    }

    /**
     * Below API 23, permissions are granted at install time, so the result is true. From API 23
     * the result is true unless RECORD_AUDIO is denied.
     */
    public final boolean permissionStatus(Context context) {
        return (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_DENIED : true;
    }

    /**
     * Call method to ask for microphone permission
     */
    public final void askForPermissions(Activity activity) {
        // Uses request code 2. The answer arrives in the activity's onRequestPermissionsResult,
        // separate from code 1 used for the call log request.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 2);
            }
        }
    }



    @Keep
    protected boolean pushCall(String push_data, String sessid, String A_name, String bid, boolean isVideoCall) {
        if (pushHandler != null) {
            return pushHandler.handlePush(push_data, sessid, A_name, bid, isVideoCall);
        }
        return false;
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(final Throwable cause) throws T {
        throw (T) cause;
    }

    /**
     * Sends mode "USERTOUSERC2C" with the "torberenIdentifier" extra. Unlike the bid overload, it
     * adds no default parameters and no token contact, and sets "hasExtraParameter" only when
     * parameters is given.
     */
    public final void launchCall(@NonNull Context context, @NonNull String Bid, @NonNull String customClientIdentifier, @Nullable Torberen_External_Parameter parameters) throws TorberenException {
        if (!permissionStatus(context)) throw new TorberenException();
        Intent intent = new Intent();
        intent.putExtra("mod", "USERTOUSERC2C");
        if (parameters != null) {
            intent = parameters.toIntent(intent);
            intent.putExtra("hasExtraParameter", "true");
        }
        intent.putExtra("torberenIdentifier", customClientIdentifier);
        intent.putExtra("Bid_id", Bid);
        startCallService(context, intent);
    }

    /**
     * Starts a user to user call:
     *
     * @param context   Current activity context
     * @param Bid       Call BID
     * @param appName   App name where the end user is registered
     * @param customClientIdentifier : custom client identifier
     * @param parameters call parameters
     * @throws TorberenException if permission are not granted
     */
    public final void launchCall(@NonNull Context context, @NonNull String Bid, @NonNull String appName, @NonNull String customClientIdentifier, @Nullable Torberen_External_Parameter parameters) throws TorberenException {
        if (!permissionStatus(context)) throw new TorberenException();
        Intent intent = new Intent();
        intent.putExtra("mod", "USERTOUSERC2C");
        if (parameters != null) {
            intent = parameters.toIntent(intent);
            intent.putExtra("hasExtraParameter", "true");
        }
        intent.putExtra("Bid_id", Bid);
        intent.putExtra("appName", appName);
        intent.putExtra("customClientIdentifier", customClientIdentifier);
        startCallService(context, intent);
    }

    @Keep
    public final void removeAllEventListener(@NonNull Context context) {
        synchronized (listeners) {
            listeners.clear();
        }
        callEventListeners.clear();
        context.unregisterReceiver(callEventReceiver);
        callEventReceiver.scheduler.shutdownNow();
        callEventReceiver = null;
    }

    @Keep
    public final boolean isTorberenRunning(Context context){
        return isServiceRunning(context, "io.torberen.torberen_android_framework.VertoSignalingHandler");
    }

    /**
     * Asks the call service to show the call interface again
     *
     * @param context current activity context use to start the call service
     */
    @Keep
    public final void restorCallUi(Context context) {
        Intent intent = new Intent();
        intent.putExtra("mod", "RELAUNCHUI");
        startCallService(context, intent);
    }

    /**
     * Asks the server whether the button is closed
     * @param id identifier sent to the server
     * @param listener returns true by default if something goes wrong
     */

    @Keep
    public final void buttonIsClosed(@NonNull String id, @NonNull activate listener) {
        // onResult passes the server's answer through, and a failure reports true. onResponse and
        // onApiError call nothing, so the listener hears nothing on those paths.
        new ApiClient().checkButtonClosed(id, new ApiClient.ApiCallback(){

            @Override
            public void onResult(boolean result) {
                listener.callback(result);
            }

            @Override
            public void onResponse(String data) {

            }

            @Override
            public void onFailure(String subject , String message, Exception e) {
                listener.callback(true);
            }

            @Override
            public void onApiError(ApiError error) {

            }
        });
    }



    /**
     * Get Parameter from Notification data (extras)
     *
     * @param map notification data map come from the push
     * @return Extras parameters parsed from notification data
     */
    @Keep
    public final String getPushDataParameter(Map map){
        // A null map gives null. A map without the key passes null to DEFINE.CallMethod.
        if(map != null){
            // The "TorberenExtraData" value is cast to String, so a value of another type throws
            // ClassCastException.
            return DEFINE.CallMethod((String) map.get("TorberenExtraData"));
        }
        return null;
    }

    /**
     * Created by the first addEventListener of either kind and cleared by removeAllEventListener.
     * One receiver serves both listener lists.
     */
    private CallEventReceiver callEventReceiver = null;
    /**
     * The timer thread copies this list, so adds, removes and clears on it happen under its own
     * lock. callEventListeners has no timer reader.
     */
    private ArrayList<Torberen_Call_Event> listeners = new ArrayList<>();
    private ArrayList<torberenCallEvent> callEventListeners = new ArrayList<>();


    public SCClient createClient(@NonNull Context context, @Nullable SCClientListener listener) {
        // A null listener selects the one-argument SCClient constructor.
        if(listener != null) {
            return new SCClient(context, listener);
        }
        else {
            return new SCClient(context);
        }
    }

    public boolean deviceHasCamera(Context context) {
        // The check is greater than API 17, so API 18 and up query "android.hardware.camera.any"
        // (any camera). API 17 and below query "android.hardware.camera", which means a
        // back-facing camera.
        return context.getPackageManager().hasSystemFeature(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 ? "android.hardware.camera.any" : "android.hardware.camera");
    }

    public boolean deviceHasMicrophone(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.microphone");
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }



    /**
     * Use a dedicated broadcast receiver and catch all call events emitted by the call service
     */
    @Deprecated
    public final void addEventListener(@NonNull Context context, @NonNull Torberen_Call_Event listener) {
        // Adding the same listener twice makes it receive every event twice. The receiver is
        // registered with the context of the first addEventListener call, and later contexts are
        // not used for registration.
        synchronized (listeners) {
            listeners.add(listener);
        }
        if (callEventReceiver == null) {
            callEventReceiver = new CallEventReceiver();
            IntentFilter callFilter = new IntentFilter();
            callFilter.addAction(BROADCAST_ACTION);
            context.registerReceiver(callEventReceiver, callFilter);
        }
    }

    /**
     * Shares the receiver with the other overload, so whichever overload runs first registers it.
     */
    public final void addEventListener(@NonNull Context context, @NonNull torberenCallEvent listener) {
        callEventListeners.add(listener);
        if (callEventReceiver == null) {
            callEventReceiver = new CallEventReceiver();
            IntentFilter callFilter = new IntentFilter();
            callFilter.addAction(BROADCAST_ACTION);
            context.registerReceiver(callEventReceiver, callFilter);
        }
    }

    @Deprecated
    public final void removeEventListener(@NonNull Context context, @NonNull Torberen_Call_Event listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public final void removeEventListener(@NonNull Context context, @NonNull torberenCallEvent listener) {
        callEventListeners.remove(listener);
    }

    //Reads the last call saved in the application files

    public SCCall getLastCall(Context context) {
        // The file is read whole into memory and then handed to SCCall.fromBytesArray. Any
        // exception, including a missing file or a parse failure, is logged and yields null.
        String FILENAME = "lastTorbeRen";
        byte[] buffer = new byte[1024];
        SCCall lastCall = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (FileInputStream fis = context.openFileInput(FILENAME)) {
            int bytes_read;
            // The loop appends each chunk until read returns -1. For example, a 2500-byte file
            // usually arrives as 1024, 1024 and 452 bytes.
            while((bytes_read = fis.read(buffer)) != -1){
                baos.write(buffer, 0, bytes_read);
            }
            lastCall = SCCall.fromBytesArray(baos.toByteArray());
        }
        catch (Exception e){
            SCLogger.e("Torberen", "getLastCallFailed");
        }
        return lastCall;
    }

    public boolean rateLastCall(Context context, int rating, @Nullable RequestResult requestResult){
        // When there is no saved call, or it cannot be read, the method returns false and sends no
        // request.
        SCCall call = getLastCall(context);
        if(call != null){
            return rateCallRequest(call.callId, rating, requestResult);
        }
        else{
            return false;
         }
    }

    /**
     * An inner class, so it reads the outer listener lists directly. It owns a one-thread
     * scheduler created with it, which only removeAllEventListener shuts down.
     */
    private class CallEventReceiver extends BroadcastReceiver {
        /**
         * Set from the "param" extra of state 7. The tick subtracts it from
         * SystemClock.elapsedRealtime, so it must be on that clock. A missing extra gives 0, and
         * the ticks then count seconds since boot.
         */
        long startTime = 0;
        final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        /**
         * Non-null while ticks are scheduled. It stops a repeated state 7 from starting a second
         * timer, and it is cleared on state 3.
         */
        ScheduledFuture timerFuture = null;

        Runnable updateTimeTask = new Runnable() {
            @Override
            public void run() {
                // Runs on the scheduler thread, so onTime arrives off the main thread. For
                // example, startTime 10000 and now 13500 give 3500 ms, which truncates to 3
                // seconds.
                long millis = SystemClock.elapsedRealtime() - startTime;
                int seconds = (int) (millis / 1000);
                // Only Torberen_Call_Event listeners get per-second ticks. torberenCallEvent
                // listeners get onTime only once, with 0, on state 7.
                ArrayList<Torberen_Call_Event> snapshot;
                synchronized (listeners) {
                    // The copy is taken under the lock so that adds or removes from other threads
                    // cannot disturb the loop.
                    snapshot = new ArrayList<>(listeners);
                }
                for (Torberen_Call_Event callEventListener : snapshot) {
                    callEventListener.onTime(seconds);
                }
            }
        };

        private void dispatchEvent(Torberen_Call_Event listener, int state, String param) {
            // The nine states 0 to 8 map to the Torberen_Call_Event methods in their declaration
            // order. Only state 6 carries a value, the error text.
            switch (state) {
                case 0:
                    listener.onStart();
                    break;
                case 1:
                    listener.onCallStart();
                    break;
                case 2:
                    listener.onCallRing();
                    break;
                case 3:
                    listener.onCallEnd();
                    if (timerFuture != null) timerFuture.cancel(true);
                    timerFuture = null;
                    break;
                case 4:
                    listener.onUIStart();
                    break;
                case 5:
                    listener.onEnd();
                    break;
                case 6:
                    listener.onError(param);
                    break;
                case 7:
                    listener.onTime(0);
                    break;
                case 8:
                    listener.onUIEnd();
                    break;
                default:
                    // Any other state, including -1 when the "state" extra is missing, is only
                    // logged. The other dispatcher logs the same case at error level instead of
                    // verbose.
                    SCLogger.v("RemotesListener", "unknow message");
                    break;
            }
        }

        private void dispatchCallEvent(torberenCallEvent listener, int state, SCCall call, String param) {
            // Same state mapping as dispatchEvent. onReceive always passes null for call, so these
            // listeners receive a null SCCall, and onTime fires once with 0.
            switch (state) {
                case 0:
                    listener.onStart(call);
                    break;
                case 1:
                    listener.onCallStart(call);
                    break;
                case 2:
                    listener.onCallRing(call);
                    break;
                case 3:
                    listener.onCallEnd(call);
                    break;
                case 4:
                    listener.onUIStart(call);
                    break;
                case 5:
                    listener.onEnd(call);
                    break;
                case 6:
                    listener.onError(call, param);
                    break;
                case 7:
                    listener.onTime(call, 0);
                    break;
                case 8:
                    listener.onUIEnd(call);
                    break;
                default:
                    SCLogger.e("RemotesListener", "unknow message");
                    break;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early for a null intent or a foreign action before reading any extras.
            String action = intent != null ? intent.getAction() : null;
            if (!BROADCAST_ACTION.equals(action)) return;
            if (listeners != null) {
                // A missing "state" extra gives -1, which no case matches.
                int state = intent.getIntExtra("state", -1);
                SCClientEvent remoteHandle = intent.getParcelableExtra("callParameter");
                String param = null;
                // Each state 7 resets startTime, but the timer is scheduled only when none is
                // running. A repeated 7 therefore moves the base under the same ticker. The first
                // tick comes one second after scheduling.
                if (state == 7) {
                    startTime = intent.getLongExtra("param", 0);
                    if (timerFuture == null)
                        timerFuture = scheduler.scheduleAtFixedRate(updateTimeTask, 1, 1, TimeUnit.SECONDS);
                } else if (state == 6)
                    param = intent.getStringExtra("param");
                else if (state == 3){
                    // cancel(true) interrupts a tick that is running. Setting the field to null
                    // lets the next state 7 schedule a fresh timer.
                    if (timerFuture != null) timerFuture.cancel(true);
                    timerFuture = null;
                }

                for (Torberen_Call_Event listener : listeners)
                    dispatchEvent(listener, state, param);

                for (torberenCallEvent listener : callEventListeners) {
                    dispatchCallEvent(listener, state, null, param);
                }
            }
        }
    }

    /**
     * Each method receives the SCCall that dispatchCallEvent gets, which onReceive always passes
     * as null.
     */
    public interface torberenCallEvent {
        void onStart(SCCall call);
        void onCallStart(SCCall call);
        void onCallRing(SCCall call);
        void onCallEnd(SCCall call);
        void onUIStart(SCCall call);
        void onEnd(SCCall call);
        void onError(SCCall call, String param);
        void onTime(SCCall call, int time);
        void onUIEnd(SCCall call);
    }

    /**
     * onTime receives per-second ticks from the timer plus a 0 on state 7. onError receives the
     * "param" text of state 6.
     */
    public interface Torberen_Call_Event{
        void onStart();
        void onCallStart();
        void onCallRing();
        void onCallEnd();
        void onUIStart();
        void onEnd();
        void onError(String reason);
        void onTime(int time);
        void onUIEnd();
    }

    /**
     * This is an inner, non-static class, so constructing it needs an enclosing Torberen instance;
     * only instance methods can throw it. The no-argument constructor leaves getMessage() null,
     * and the reason is in the public field below, not in getCause().
     */
    public final class TorberenException extends Exception{
        public final String cause = "microphone permission not allowed";
    }

    @Deprecated
    @Keep
    public final boolean CallHystorypermissionStatus(Context context)
    {
        return (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_DENIED : true;
    }

    /**
     * Asks for the call log write permission
     */
    public final void askForCallHystoryPermissions(Activity activity){
        // Uses request code 1 so the activity can tell this answer apart from the microphone
        // request (code 2).
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(activity.checkSelfPermission(Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_DENIED)
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_CALL_LOG}, 1);
        }
    }

    public final void receivePushCall(@NonNull Context context, Map pushInfo, @Nullable Torberen_External_Parameter parameters)
            throws TorberenException {
        // Sends mode "PUSHCALL". The parameters' extras are written first and PushData's extras
        // second, so PushData wins on shared keys. pushInfo must be non-null, and a non-String
        // "sessid" throws ClassCastException.
        if (!permissionStatus(context)) throw new TorberenException();
        Intent intent = new Intent();
        intent.putExtra("mod", "PUSHCALL");
        if (parameters == null) parameters = new Torberen_External_Parameter();
        String sessid = (String) pushInfo.get("sessid");
        PushData data = new PushData(sessid, pushInfo);
        intent.putExtra("hasExtraParameter", "true");
        intent = data.toIntent(parameters.toIntent(intent));
        String video = data.video;
        // Only the exact text "true" in data.video starts a video call; null or any other value
        // sends false.
        intent.putExtra("video", video != null && video.equals("true"));
        startCallService(context, intent);
    }

    public final void receiveCall(@NonNull Context context, Map pushInfo, @Nullable Torberen_External_Parameter parameters)
            throws TorberenException {
        // Sends mode "USERTOUSERINCOMING". The casts below throw ClassCastException to the caller
        // when a value is not a String, and missing keys become null extras.
        if (!permissionStatus(context)) throw new TorberenException();
        Intent intent = new Intent();
        intent.putExtra("mod", "USERTOUSERINCOMING");
        if (parameters == null) parameters = new Torberen_External_Parameter();
        String name = DEFINE.CallMethod((String) pushInfo.get("name"));
        String brand = DEFINE.CallMethod((String) pushInfo.get("brandname"));
        String sessid = (String) pushInfo.get("sessid");
        String a_name = (String) pushInfo.get("A_Name");
        String bid = (String) pushInfo.get("bid");
        String video = (String) pushInfo.get("video");
        String scontext = (String) pushInfo.get("context");
        // Names from the push fill in only what the caller left null, but torberenContext is
        // always overwritten, even with null.
        if (name != null && parameters.displayName == null) parameters.displayName = name;
        if (brand != null && parameters.displayBrand == null) parameters.displayBrand = brand;
        parameters.torberenContext = scontext;
        intent = parameters.toIntent(intent);
        intent.putExtra("hasExtraParameter", "true");
        intent.putExtra("sessid_entrant", sessid);
        intent.putExtra("A_name", a_name);
        intent.putExtra("Bid_id", bid);
        // Only the exact text "true" counts as video; a missing value gives false.
        intent.putExtra("video", video != null && video.equals("true"));
        startCallService(context, intent);
    }

    public final void receiveCall(@NonNull Context context, JSONObject pushInfo, @Nullable Torberen_External_Parameter parameters)
            throws TorberenException {
        // Only the permission failure reaches the caller. Any other problem inside the try is
        // logged and swallowed, and the service is not started. JSONObject.get throws for a
        // missing key, so every one of the seven keys must be present.
        if (!permissionStatus(context)) throw new TorberenException();
        Intent intent = new Intent();
        intent.putExtra("mod", "USERTOUSERINCOMING");
        if (parameters == null) {
            parameters = new Torberen_External_Parameter();
        }
        try {
            String name = DEFINE.CallMethod((String) pushInfo.get("name"));
            String brand = DEFINE.CallMethod((String) pushInfo.get("brandname"));
            String sessid = (String) pushInfo.get("sessid");
            String a_name = (String) pushInfo.get("A_Name");
            String bid = (String) pushInfo.get("bid");
            String video = (String) pushInfo.get("video");
            String scontext = (String) pushInfo.get("context");
            if (name != null && parameters.displayName == null) parameters.displayName = name;
            if (brand != null && parameters.displayBrand == null) parameters.displayBrand = brand;
            parameters.torberenContext = scontext;
            intent = parameters.toIntent(intent);
            intent.putExtra("hasExtraParameter", "true");
            intent.putExtra("sessid_entrant", sessid);
            intent.putExtra("A_name", a_name);
            intent.putExtra("Bid_id", bid);
            // Here video cannot be null, because get throws for a missing key. A JSON null fails
            // the String cast and is caught below.
            if (video.equals("true")) intent.putExtra("video", true);
            else {
                intent.putExtra("video", false);
            }
            startCallService(context, intent);
        } catch (Exception except) {
            SCLogger.e("TORBEREN", "error in receiveCall : " + except.getMessage(), except);
        }
    }

    /**
     * PUSH INTERFACE
     *
     */

    private PushHandler pushHandler = null;

    /**
     * The only delegate pushCall consults. It is private, so only code inside this class can
     * supply one.
     */
    private interface PushHandler {
        boolean handlePush(String pushData, String sessid, String aName, String bid, boolean isVideoCall);
    }

    /**
     * Checks through the activity manager whether a service with the given class name is running
     * @param context Android context
     * @param serviceClassName the class name of the service
     * @return true if the service is found in the running services, false otherwise
     */
    private boolean isServiceRunning(Context context, String serviceClassName) {
        // Integer.MAX_VALUE puts no cap on the returned list. Any exception, such as a missing
        // system service, prints a stack trace and yields false.
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
                if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
