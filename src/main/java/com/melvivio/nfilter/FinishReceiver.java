/*
 * Broadcast receiver that, for any broadcast, puts code 110 into the received intent under a fixed
 * key, returns it with result code 0 (RESULT_CANCELED) and finishes the activity.
 */
package com.melvivio.nfilter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FinishReceiver extends BroadcastReceiver {
    public final NFilterSerialNum serialNum;

    public FinishReceiver(NFilterSerialNum serialNum) {
        this.serialNum = serialNum;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.putExtra(KeyManager.decodeString(""), 110);
        serialNum.setResult(0, intent);
        serialNum.finish();
    }
}
