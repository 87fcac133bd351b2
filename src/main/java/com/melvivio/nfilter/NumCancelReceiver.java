/*
 * On a broadcast, adds an integer extra of 110 to the received intent and sets it as the cancelled
 * result of the NFilterNum activity, then finishes the activity.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NumCancelReceiver
        extends BroadcastReceiver {

    public final NFilterNum activity;

    public NumCancelReceiver(NFilterNum activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.putExtra(StringCodec.decode(""), 110);
        this.activity.setResult(Activity.RESULT_CANCELED, intent);
        this.activity.finish();
    }
}
