/*
 * Carries the service state to clients as a Parcelable. The Parcel constructor reads the fields in
 * the order writeToParcel writes them: three booleans as ints, then the Intent, then the call.
 */
package io.torberen.torberen_android_framework;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The call service's state as clients see it: the audio and network state, and the current call
 * with its screen parameters (as Intent extras), or no call.
 */
public class SCClientEvent implements Parcelable {
    boolean speakerOn;
    boolean microphoneMuted;
    boolean internetConnected;
    Intent parameters;
    SCCall call;

    SCClientEvent() {
    }

    protected SCClientEvent(Parcel in) {
        speakerOn = in.readInt() != 0;
        microphoneMuted = in.readInt() != 0;
        internetConnected = in.readInt() != 0;
        // A null written by writeParcelable reads back as null, which is how an event with no
        // parameters or no call travels.
        parameters = in.readParcelable(Intent.class.getClassLoader());
        call = in.readParcelable(SCCall.class.getClassLoader());
    }

    public SCCall getCall() {
        return call;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(speakerOn ? 1 : 0);
        dest.writeInt(microphoneMuted ? 1 : 0);
        dest.writeInt(internetConnected ? 1 : 0);
        dest.writeParcelable(parameters, flags);
        dest.writeParcelable(call, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel and AIDL code rebuild the event on the receiving side.
     */
    public static final Creator<SCClientEvent> CREATOR = new Creator<SCClientEvent>() {
        @Override
        public SCClientEvent createFromParcel(Parcel in) {
            return new SCClientEvent(in);
        }

        @Override
        public SCClientEvent[] newArray(int size) {
            return new SCClientEvent[size];
        }
    };
}
