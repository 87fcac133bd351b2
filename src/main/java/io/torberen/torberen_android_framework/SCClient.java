/*
 * Binds to a service in the app's own package through an AIDL interface, forwards call-control
 * requests (answer, hangup, mute, speaker, channel data) to it, and relays the service's callbacks
 * to one SCClientListener. connect() must run first, because every call-control method uses the
 * service reference set in onServiceConnected; before then, or after a disconnect, they throw
 * SCClientException. Static helpers play the default ringtone and vibration. Instance helpers let
 * an activity show over the lock screen.
 */
package io.torberen.torberen_android_framework;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import io.torberen.torberen_android_framework.Utils.SCUtils;

import org.json.JSONObject;

public final class SCClient implements ServiceConnection {
    public static final String STATE_CREATED        = "STATE_CREATED";
    public static final String STATE_CONNECTED      = "STATE_CONNECTED";
    public static final String STATE_TERMINATED     = "STATE_TERMINATED";
    public static final String STATE_RECONNECT      = "STATE_RECONNECT";

    private Context          context            = null;
    /**
     * Null until onServiceConnected and reset to null on disconnect or binding death, so a call
     * made then raises an exception that is rethrown as SCClientException.
     */
    private AIDLTorberenServiceInterface service = null;
    private boolean          clientConnected  = false;
    /**
     * Set by connect() and cleared by disconnect(); onServiceDisconnected reads it to decide
     * whether to rebind.
     */
    private boolean          bindRequested      = false;
    private SCClientListener listener           = null;
    /**
     * Static because startRing and stopRing are static, so every SCClient instance reports the
     * same ring and vibrate state.
     */
    private static boolean          ringSoundActive = false;
    private static boolean          vibrateActive = false;
    private static Vibrator vibrator;
    private static Ringtone ringtone;
    private boolean screenUnlocked = false;
    /**
     * Registered with the service in onServiceConnected. Each callback copies listener into a
     * local before the null check, so a setListener(null) or release() between the check and the
     * call cannot cause a NullPointerException.
     */
    private AIDLTorberenListenerInterface.Stub listenerStub = new AIDLTorberenListenerInterface.Stub() {
        @Override
        public void onAnswer(SCClientEvent s) {
            SCClientListener l = listener;
            if (l != null)
                l.onAnswer(s);
        }

        @Override
        public void onCallInfo(SCClientEvent s) {
            // Call info from the service is reported through onConnectionReady, the same callback
            // used for the initial state at connect time.
            SCClientListener l = listener;
            if (l != null)
                l.onConnectionReady(s);
        }

        @Override
        public void onChannelInfoMessage(String channelID, String message, int type) {
            SCClientListener l = listener;
            if (l != null) {
                // Type codes choose the overload: 1 parses the text as JSON, 2 passes it as is,
                // and 3 parses a decimal integer, so "42" arrives as 42. Any other code is
                // dropped.
                if (type == 1) {
                    l.onMessage(channelID, JsonUtils.parseJsonObject(message));
                } else if (type == 2) {
                    l.onMessage(channelID, message);
                } else if (type == 3) {
                    l.onMessage(channelID, Integer.parseInt(message));
                }
            }
        }

        @Override
        public void onCreated(SCClientEvent s) {
            SCClientListener l = listener;
            if (l != null)
                l.onCreated(s);
        }

        @Override
        public void onError(int code, String message) {
            SCClientListener l = listener;
            if (l != null) {
                CallError error = new CallError(code, message);
                l.onError(error);
            }
        }

        @Override
        public void onHangup(SCClientEvent s) {
            SCClientListener l = listener;
            if (l != null)
                l.onHangup(s);
        }

        @Override
        public void onHeld(SCClientEvent s) {
            SCClientListener l = listener;
            if (l != null)
                l.onHeld(s);
        }

        @Override
        public void onInternetDown(SCClientEvent s) {
            SCClientListener l = listener;
            if (l != null)
                l.onInternetDown(s);
        }

        @Override
        public void onInternetUP(SCClientEvent s) {
            SCClientListener l = listener;
            if (l != null)
                l.onInternetUP(s);
        }

        @Override
        public void onMessageSuccessSending(int isSuccess, String ChannelId, String message) {
        }

        @Override
        public void onRinging(SCClientEvent s) {
            SCClientListener l = listener;
            if (l != null)
                l.onRinging(s);
        }

        @Override
        public void onTime(SCClientEvent s) {
            SCClientListener l = listener;
            if (l != null)
                l.onTime(s);
        }

        @Override
        public void onUnheld(SCClientEvent s) {
            SCClientListener l = listener;
            if (l != null)
                l.onUnheld(s);
        }

        @Override
        public void onUnhook(SCClientEvent s) {
            SCClientListener l = listener;
            if (l != null)
                l.onUnhook(s);
        }
    };

    public SCClient(Context context) {
        this.context = context;
    }

    public SCClient(Context context, SCClientListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Vibration runs only when the VIBRATE permission is granted and useVibrate is true. A null
     * pattern falls back to {0, 500, 1000}: no delay, 500 ms on, 1000 ms off. Repeat index 0 loops
     * it until stopRing.
     */
    public static void startRing(Context context, boolean useVibrate, @Nullable long [] vibrationPattern) {
        if (SCUtils.checkPermission(context, Manifest.permission.VIBRATE)) {
            if (useVibrate) {
                vibrator = (android.os.Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
                long[] pattern = {0, 500, 1000};
                if (vibrationPattern == null)
                    vibrationPattern = pattern;

                if (vibrator != null) {
                    vibrator.vibrate(vibrationPattern, 0);
                }
                vibrateActive = true;
            }
        }
        // The ring flag is set even when no ringtone can be obtained below.
        ringSoundActive = true;
        Uri customRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // A ringtone left from an earlier startRing is stopped before it is replaced, so only one
        // plays.
        if (ringtone != null) {
            ringtone.stop();
        }
        ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), customRingTone);
        if (ringtone == null) {
            return;
        }
        // setLooping exists only from API 28, so on older releases the ringtone plays once.
        if(Build.VERSION.SDK_INT >= 28) {
            ringtone.setLooping(true);
        }
        ringtone.play();
    }

    public static void stopRing() {
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }
        if (ringtone != null) {
            ringtone.stop();
        }
        // Both flags are cleared even when nothing was playing.
        vibrateActive = false;
        ringSoundActive = false;
    }

    /**
     * Returns the service's result. A null service before connection also ends up as
     * SCClientException.
     */
    public boolean answer() throws SCClientException {
        try {
            return service.answer();
        } catch (Exception e) {
            SCLogger.e("answer", "client error", e);
            throw new SCClientException("answer", "function is not callable now : connection error");
        }
    }

    public void connect() {
        bindRequested = true;
        Intent intent = new Intent("io.torberen.torberen_android_framework.remote_ui_binding");
        // Limiting the intent to this app's package keeps the action from resolving to another
        // app's service.
        intent.setPackage(context.getPackageName());
        // Flags of 0 omit BIND_AUTO_CREATE, so the connection completes only once the service is
        // already running. The result is only logged.
        boolean res = context.bindService(intent, this, 0);
        SCLogger.d("SCClient", res ? "connect success" : "connect failed");
    }

    public void disconnect() {
        // Cleared before unbinding so a later onServiceDisconnected does not rebind.
        bindRequested = false;
        context.unbindService(this);
    }

    @Keep
    public SCClientEvent getCurrentState() throws SCClientException {
        try {
            return service.getCallInfo();
        } catch (Exception e) {
            SCLogger.e("hangup", "client error", e);
            throw new SCClientException("hangup", "function is not callable now : connection error");
        }
    }

    @Keep
    public void hangup() throws SCClientException {
        try {
            service.hangup();
        } catch (Exception e) {
            SCLogger.e("hangup", "client error", e);
            throw new SCClientException("hangup", "function is not callable now : connection error");
        }
    }

    public boolean isClientConnected() {
        return clientConnected;
    }

    public boolean isRingSoundActive() {
        return ringSoundActive;
    }

    public boolean isScreenUnlocked() {
        return screenUnlocked;
    }

    public boolean isVibrateActive() {
        return vibrateActive;
    }

    @Keep
    public boolean mute() throws SCClientException {
         try {
            // Mute goes through the service's setMicrophone, and its boolean is returned
            // unchanged.
            return service.setMicrophone();
        } catch (Exception e) {
            SCLogger.e("mute", "client error", e);
            throw new SCClientException("mute", "function is not callable now : connection error");
        }
    }

    @Override
    public void onBindingDied(ComponentName name) {
        // Unbind before binding again
        clientConnected = false;
        // disconnect() clears bindRequested, but connect() sets it again and opens a fresh binding
        // in place of the dead one.
        disconnect();
        service = null;
        connect();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        clientConnected = true;
        SCLogger.d("SCClient", "service connected");
        try {
            service = AIDLTorberenServiceInterface.Stub.asInterface(binder);
            // The stub is registered before the current call info is read. Any failure in setup is
            // reported as onConnectionShutDown rather than thrown.
            service.addListener(listenerStub);
            if (listener != null)
                listener.onConnectionReady(service.getCallInfo());
        } catch (Exception exc) {
            SCLogger.e("SCClient", "Connection set up Failed", exc);
            if (listener != null)
                listener.onConnectionShutDown();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        clientConnected = false;
        if (listener != null)
            listener.onConnectionShutDown();
        service = null;
        SCLogger.d("SCClient", "service disconnected");
        // An unexpected drop while a binding is wanted goes through onBindingDied with a null
        // name, which unbinds and binds again.
        if (bindRequested) {
            // connect() was requested, so bind again
            this.onBindingDied(null);
        }
    }

    /**
     * connect() and disconnect() use context, so they must not be called after release().
     */
    public void release() {
        context = null;
        listener = null;
    }

    /**
     * Reverses unlockScreen. From API 27 it uses the activity's own methods; older releases clear
     * the same window flags.
     */
    public void releaseScreenLock(Activity activity) {
        screenUnlocked = false;
        if (Build.VERSION.SDK_INT >= 27) {
            activity.setShowWhenLocked(false);
            activity.setTurnScreenOn(false);
        } else {
            Window win = activity.getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    @Keep
    public void sendInfo(String channelId, JSONObject data) throws SCClientException {
        // The service returns -1 when delivery fails. Any exception during the call, including a
        // null data or service, is reported as a connection error instead.
        int failed = 0;

        try {
            String sdata = data.toString();
            failed = service.sendChannelInfoMessageForID(channelId, sdata);
        } catch (Exception e) {
            throw new SCClientException("sendInfo", "function is not callable now : connection error");
        }

        if (failed == -1)
            throw new SCClientException("sendInfo", "failed to send data to the server");
    }

    /**
     * Same contract as the channel-specific overload, but sent through sendChannelInfoMessage
     * without a channel id.
     */
    @Keep
    public void sendInfo(JSONObject data) throws SCClientException {
        int failed = 0;

        try {
            String sdata = data.toString();
            failed = service.sendChannelInfoMessage(sdata);
        } catch (Exception e) {
            throw new SCClientException("sendInfo", "function is not callable now : connection error");
        }

        if (failed == -1)
            throw new SCClientException("sendInfo", "failed to send data to the server");
    }

    public void setListener(SCClientListener listener) {
        this.listener = listener;
    }

    @Keep
    public boolean setSpeaker() throws SCClientException {
        try {
            return service.setSpeaker();
        } catch (Exception e) {
            SCLogger.e("setSpeaker", "client error", e);
            throw new SCClientException("setSpeaker", "function is not callable now : connection error");
        }
    }

    public void unlockScreen(Activity activity) {
        // The flag is set before the API branch, so it reads true even if the keyguard dismissal
        // is later refused.
        screenUnlocked = true;
        SCLogger.d("unlockScreen", "unlockScreen");
        if (Build.VERSION.SDK_INT >= 27) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
            // From API 27 the activity shows over the lock screen, turns the screen on and asks
            // the KeyguardManager to dismiss the keyguard, with no result callback.
            KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null) {
                km.requestDismissKeyguard(activity, null);
            }
        } else {
            Window win = activity.getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }
}
