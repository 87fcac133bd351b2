/*
 * Holds one call's fields and carries them between processes as a Parcelable, or to and from a
 * byte array through a pooled Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must always change together.
 */
package io.torberen.torberen_android_framework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A snapshot of one call as the call service reports it. Times are elapsedRealtime milliseconds
 * (createdAt: wall clock); startTime -1 means the call has not started, duration is in seconds.
 */
public class SCCall implements Parcelable {
    public final String callId;
    public String remoteId;
    public long createdAt;
    public String displayBrand;
    public String displayName;
    public long startTime = -1;
    public long duration;
    public String state;
    public String extra;
    public boolean hidden;
    public boolean closed;
    public boolean cancelled;

    public SCCall(String callId) {
        this.callId = callId;
    }

    protected SCCall(Parcel in) {
        callId = in.readString();
        remoteId = in.readString();
        createdAt = in.readLong();
        displayBrand = in.readString();
        displayName = in.readString();
        startTime = in.readLong();
        duration = in.readLong();
        state = in.readString();
        extra = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false; any nonzero int reads back as true.
        hidden = in.readInt() != 0;
        closed = in.readInt() != 0;
        cancelled = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callId);
        dest.writeString(remoteId);
        dest.writeLong(createdAt);
        dest.writeString(displayBrand);
        dest.writeString(displayName);
        dest.writeLong(startTime);
        dest.writeLong(duration);
        dest.writeString(state);
        dest.writeString(extra);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeInt(closed ? 1 : 0);
        dest.writeInt(cancelled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcel.readParcelable uses this to rebuild an SCCall, as SCClientEvent does for its call.
     */
    public static final Creator<SCCall> CREATOR = new Creator<SCCall>() {
        @Override
        public SCCall createFromParcel(Parcel in) {
            return new SCCall(in);
        }

        @Override
        public SCCall[] newArray(int size) {
            return new SCCall[size];
        }
    };

    /**
     * The call as bytes, for saving to a file.
     */
    public static byte[] toBytesArray(SCCall call) {
        Parcel parcel = Parcel.obtain();
        try {
            // writeToParcel ignores flags, so 0 is enough.
            call.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            // The Parcel goes back to the pool even when writing throws.
            parcel.recycle();
        }
    }

    /**
     * Reads bytes written by toBytesArray.
     */
    public static SCCall fromBytesArray(byte[] data) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the data, so it is set back to 0
            // before the constructor reads the fields.
            parcel.setDataPosition(0);
            return new SCCall(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
