/*
 * Holds the state of one call request: a type fixed at construction, the push data, the negotiated
 * call (reply) and flags such as ready, held and closed. Its text form, logged through
 * logParameters, shows only the bid id and the status.
 */
package io.torberen.torberen_android_framework;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.TimerTask;

class SCParameter {
    final int type;
    PushData pushData = null;
    /**
     * Set to the moment the object is built.
     */
    Date createdAt = new Date();
    String extra;
    String description = null;
    boolean enabled = false;
    boolean finished = false;
    Boolean ready = false;
    boolean held = false;
    String sessionId = null;
    String bidId = null;
    String phoneNumber;
    boolean closed = false;
    /**
     * Starts as NONE, so a fresh parameter logs that status.
     */
    String status = "NONE";
    String message = null;
    String label;
    CallNegotiation reply = null;
    /**
     * The same object as reply, under the name VertoSignalingHandler reads; the two are assigned
     * together.
     */
    CallNegotiation negotiation = null;
    boolean cancelled = false;
    boolean connected = false;
    boolean retrying = false;
    boolean started = false;
    String token = null;
    String url = null;
    String version = null;
    String name = "";
    boolean hidden = false;
    String reason = "";
    String tag = null;
    String subject = null;
    String displayName = null;
    TimerTask timeoutTask = null;
    protected Torberen_External_Parameter externalParameter = null;

    SCParameter(int type) {
        this.type = type;
    }

    void logParameters() {
        SCLogger.d("SCParameter", this.toString());
    }

    @NonNull
    @Override
    public String toString() {
        String parameter = "SCParameter\n";
        parameter += "Bid_id = " + bidId + "\n";
        // Status follows unlabeled, with no newline; a fresh one prints "SCParameter\nBid_id =
        // null\nNONE".
        parameter += status;
        return parameter;
    }
}
