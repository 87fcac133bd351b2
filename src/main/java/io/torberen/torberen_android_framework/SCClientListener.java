/*
 * Callbacks that SCClient delivers to the app: the service connection coming up or shutting down,
 * call events relayed from the service's listener stub, and channel messages through one of three
 * onMessage overloads chosen by each message's type code.
 */
package io.torberen.torberen_android_framework;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
public interface SCClientListener {
    void onAnswer(SCClientEvent event);
    void onConnectionReady(SCClientEvent event);
    /**
     * Called when the service disconnects or when setting up the connection fails.
     */
    void onConnectionShutDown();
    void onCreated(SCClientEvent event);
    void onError(CallError error);
    void onHangup(SCClientEvent event);
    void onHeld(SCClientEvent event);
    void onInternetDown(SCClientEvent event);
    void onInternetUP(SCClientEvent event);
    @Keep
    void onMessage(String channelId, JSONObject data);
    @Keep
    void onMessage(String channelId, String data);
    @Keep
    void onMessage(String channelId, Integer data);
    void onRinging(SCClientEvent event);
    void onTime(SCClientEvent event);
    void onUnheld(SCClientEvent event);
    void onUnhook(SCClientEvent event);
}
