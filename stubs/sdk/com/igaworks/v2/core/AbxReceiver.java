// Stand-in for the AdBrix remaster install-referrer receiver (not served by Maven Central): it keeps
// the referrers of the install-referrer broadcasts it is given in memory and sends nothing anywhere.
package com.igaworks.v2.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AbxReceiver extends BroadcastReceiver {
    public static final List<String> referrers = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            referrers.add(intent.getStringExtra("referrer"));
        }
    }
}
