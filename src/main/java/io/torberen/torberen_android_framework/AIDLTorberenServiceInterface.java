package io.torberen.torberen_android_framework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What a bound client (SCClient) can ask of the call service. The Stub serves clients in the app's
 * own process: asInterface gives the service's binder itself, and null for a binder of another
 * process.
 */
interface AIDLTorberenServiceInterface extends IInterface {
    String DESCRIPTOR = "io.torberen.torberen_android_framework.AIDLTorberenServiceInterface";

    boolean answer() throws RemoteException;

    void hangup() throws RemoteException;

    SCClientEvent getCallInfo() throws RemoteException;

    boolean setMicrophone() throws RemoteException;

    boolean setSpeaker() throws RemoteException;

    int sendChannelInfoMessage(String data) throws RemoteException;

    int sendChannelInfoMessageForID(String channelId, String data) throws RemoteException;

    void addListener(AIDLTorberenListenerInterface listener) throws RemoteException;

    abstract class Stub extends Binder implements AIDLTorberenServiceInterface {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AIDLTorberenServiceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AIDLTorberenServiceInterface ? (AIDLTorberenServiceInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
