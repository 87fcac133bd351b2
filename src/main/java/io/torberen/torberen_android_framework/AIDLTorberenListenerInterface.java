/*
 * Lists the callbacks through which call events, channel messages, send results, errors and
 * internet up or down reach a listener, each able to throw RemoteException. Most carry an
 * SCClientEvent, while onError, onChannelInfoMessage and onMessageSuccessSending take plain
 * values.
 */
package io.torberen.torberen_android_framework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the call service tells a bound client (SCClient). The Stub serves clients in the app's own
 * process, where a binder is its own interface.
 */
interface AIDLTorberenListenerInterface extends IInterface {
    String DESCRIPTOR = "io.torberen.torberen_android_framework.AIDLTorberenListenerInterface";

    void onAnswer(SCClientEvent event) throws RemoteException;

    void onCallInfo(SCClientEvent event) throws RemoteException;

    void onChannelInfoMessage(String channelId, String message, int type) throws RemoteException;

    void onCreated(SCClientEvent event) throws RemoteException;

    /**
     * An error arrives as a bare code and message, with no event.
     */
    void onError(int code, String message) throws RemoteException;

    void onHangup(SCClientEvent event) throws RemoteException;

    void onHeld(SCClientEvent event) throws RemoteException;

    void onInternetDown(SCClientEvent event) throws RemoteException;

    void onInternetUP(SCClientEvent event) throws RemoteException;

    void onMessageSuccessSending(int isSuccess, String channelId, String message) throws RemoteException;

    void onRinging(SCClientEvent event) throws RemoteException;

    void onTime(SCClientEvent event) throws RemoteException;

    void onUnheld(SCClientEvent event) throws RemoteException;

    void onUnhook(SCClientEvent event) throws RemoteException;

    abstract class Stub extends Binder implements AIDLTorberenListenerInterface {
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface on this binder return this
            // Stub rather than null.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // As its own binder, the Stub hands itself back.
            return this;
        }
    }
}
