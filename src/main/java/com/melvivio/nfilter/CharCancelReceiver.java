/*
 * On a broadcast, puts an integer extra of 110 on the received intent and hands that same intent
 * back as the cancelled result of the given NFilterChar activity, then finishes the activity.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CharCancelReceiver
        extends BroadcastReceiver {

    public final NFilterChar activity;

    public CharCancelReceiver(final NFilterChar activity) {
        super();
        this.activity = activity;
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Intent intent2 = intent;
        intent2.putExtra(NameCodec.decode(""), 110);
        this.activity.setResult(Activity.RESULT_CANCELED, intent2);
        this.activity.finish();
    }
}
