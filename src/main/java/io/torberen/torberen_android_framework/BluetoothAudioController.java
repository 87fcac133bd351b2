/*
 * Routes call audio to a Bluetooth headset and puts the device's audio settings back afterwards.
 * The constructor records microphone mute, speakerphone and audio mode, turns the speakerphone
 * off, registers a receiver for headset broadcasts, and starts SCO at once if A2DP audio is
 * already on. When the receiver sees a headset connect, it launches a background task that keeps
 * requesting SCO; on disconnect it cancels that task and stops SCO. release() restores the
 * recorded state and then drops the AudioManager and Context, so no other method may be called
 * after it.
 */
package io.torberen.torberen_android_framework;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

class BluetoothAudioController {
    private static String tag = "audiomanager";
    private final BroadcastReceiver headsetReceiver;
    /**
     * Static, so every instance shares one task, and starting a connector in one instance cancels
     * a task launched by another.
     */
    private static AsyncTask connectTask;
    private Context context = null;
    private AudioManager audioManager;
    /**
     * These three values are captured in the constructor before anything here changes the audio
     * state, and restoreAudioState writes them back.
     */
    private boolean wasMicMuted;
    private boolean wasSpeakerOn;
    private int previousMode;
    BluetoothAudioController(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        headsetReceiver = new BluetoothHeadsetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        registerReceiver(headsetReceiver, filter);

        // Recorded before setSpeakerphoneOn(false) below, so the user's own setting is what gets
        // restored later, not the forced one.
        wasMicMuted = audioManager.isMicrophoneMute();
        wasSpeakerOn = audioManager.isSpeakerphoneOn();
        audioManager.setSpeakerphoneOn(false);
        previousMode = audioManager.getMode();

        // Starts SCO straight away when A2DP is already on, without waiting for a connection
        // broadcast.
        if (audioManager.isBluetoothA2dpOn()) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        }
    }

    private void unregisterReceiver(BroadcastReceiver headsetReceiver) {
        context.unregisterReceiver(headsetReceiver);
    }

    private void registerReceiver(BroadcastReceiver headsetReceiver, IntentFilter filter) {
        context.registerReceiver(headsetReceiver, filter);
    }

    /**
     * Cancels any earlier task first so that at most one retry loop is running. cancel(true)
     * interrupts that task's sleep, which ends its loop through the catch in doInBackground.
     */
    private void startBluetoothConnector() {
        if (connectTask != null) {
            connectTask.cancel(true);
        }
        connectTask = new BluetoothConnectTask(audioManager);
        // execute() returns the task itself, so this log line runs on each launch.
        if (connectTask.execute() != null) {
            SCLogger.d(tag, "launch bt connector");
        }
    }

    private void stopBluetoothConnector() {
        if (BluetoothAudioController.connectTask != null){
            BluetoothAudioController.connectTask.cancel(true);
        }
        audioManager.stopBluetoothSco();
    }

    /**
     * Unregisters the receiver and then undoes enterCommunicationMode and the constructor's
     * speakerphone change, using the values captured at construction.
     */
    private void restoreAudioState() {
        unregisterReceiver(headsetReceiver);
        audioManager.setMode(previousMode);
        audioManager.abandonAudioFocus(null);
        audioManager.setSpeakerphoneOn(wasSpeakerOn);
        audioManager.setMicrophoneMute(wasMicMuted);
    }

    void setSpeakerphoneOn(boolean on) {
        audioManager.setSpeakerphoneOn(on ? true : false);
    }

    boolean isMicrophoneMuted() {
        return audioManager.isMicrophoneMute();
    }

    /**
     * State is restored before the connector is stopped. Afterwards the manager and context are
     * null.
     */
    void release() {
        restoreAudioState();
        stopBluetoothConnector();
        this.audioManager = null;
        this.context = null;
    }

    // true unmutes the microphone, false mutes it
    void setMicrophoneMuted(boolean muted) {
        if (muted) {
            if (!audioManager.isMicrophoneMute()){
                return;
            }
            audioManager.setMicrophoneMute(false);
        } else {
            if (audioManager.isMicrophoneMute()){
                return;
            }
            audioManager.setMicrophoneMute(true);
        }
    }

    boolean isSpeakerphoneOn() {
        return audioManager.isSpeakerphoneOn();
    }

    /**
     * Pairs with restoreAudioState, which sets the saved mode back and abandons the focus
     * requested here with the same null listener.
     */
    void enterCommunicationMode() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
    }

    private class BluetoothHeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null){
                return;
            }
            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                // A missing extra reads as 0, which is STATE_DISCONNECTED, so it takes the branch
                // that stops the connector.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    startBluetoothConnector();
                }
                else if (state == BluetoothProfile.STATE_CONNECTING) {
                    SCLogger.d(tag, "BluetoothHeadset connecting");
                }
                else if (state == BluetoothProfile.STATE_DISCONNECTING) {
                    SCLogger.d(tag, "BluetoothHeadset disconnecting");
                }
                else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    SCLogger.d(tag, "BluetoothHeadset disconnectied");
                    stopBluetoothConnector();
                }
            }
            if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
                SCLogger.d(tag, "BluetoothHeadset Audio state changed");
            }
        }
    }

    /**
     * Static, and it holds the manager only through a weak reference, so the running task keeps no
     * reference to the controller.
     */
    static class BluetoothConnectTask extends AsyncTask {
        private WeakReference<AudioManager> managerRef;
        BluetoothConnectTask(AudioManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        private boolean isBluetoothAudioOn(AudioManager manager) {
            return manager.isBluetoothA2dpOn();
        }

        @Override
        protected Void doInBackground(Object... voids) {
            AudioManager manager = managerRef.get();
            // Returns at once if the manager has been collected or the task was cancelled before
            // it ran. Only the collected case calls cancel itself.
            if (manager == null || isCancelled()) {
                if (!isCancelled()){
                    cancel(true);
                }
                return null;
            }
            int i = 0;
            while (i <= 4){
                if (isBluetoothAudioOn(manager)) {
                    SCLogger.d(BluetoothAudioController.tag, " launch bt connection");
                    manager.startBluetoothSco();
                    manager.setBluetoothScoOn(true);
                }
                try{
                    // An interrupt from cancel(true) lands in the catch below and ends the loop
                    // early.
                    Thread.sleep(1000);
                }catch (Exception e){
                    SCLogger.e("BluetoothConnector", e.getMessage(), e);
                    return null;
                }
                i++;
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
