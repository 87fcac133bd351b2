/*
 * Captures the Play install referrer on the app's first launch. On a PACKAGE_FIRST_LAUNCH
 * broadcast, onReceive builds an InstallReferrerClient and connects it with this object as the
 * listener. onInstallReferrerSetupFinished later reads the referrer URL, passes it to
 * HUtils.setStringPreferences under the key PACKAGE_FIRST_LAUNCH and ends the connection. The
 * callback depends on onReceive having run first, since it uses the context and referrerClient
 * fields that onReceive sets.
 */
package com.mideto.remittance.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

public class PackageStatusReceiver extends BroadcastReceiver implements InstallReferrerStateListener {

    private InstallReferrerClient referrerClient;
    /**
     * Kept as a field because the setup callback has no Context parameter. It holds the Context
     * from the most recent onReceive call.
     */
    Context context;
    /**
     * Invoked immediately first time install referrer service setup
     * finished. The startConnection() method is called to connect
     * the install referrer client to the install referrer service.
     *
     * 반드시 setup을 해야 Google Play에서 넘어오는 referrer URL을 받을 수 있다.
     */
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established
                // Install Referrer data is read from referrerClient.getInstallReferrer()
                HLog.d("referrer", "ACTION_PACKAGE_FIRST_LAUNCH InstallReferrer Response.OK");
                try {
                    // getInstallReferrer can throw RemoteException. In that case nothing is stored
                    // and the catch block only logs the message.
                    ReferrerDetails response = referrerClient.getInstallReferrer();
                    String referrerUrl = response.getInstallReferrer();
                    response.getReferrerClickTimestampSeconds();
                    response.getInstallBeginTimestampSeconds();
                    HLog.d("referrer", "ACTION_PACKAGE_FIRST_LAUNCH InstallReferrer " + referrerUrl);
                    HUtils.setStringPreferences(context, "PACKAGE_FIRST_LAUNCH",referrerUrl);

                    referrerClient.endConnection();
                } catch (RemoteException e) {
                    HLog.e("referrer", "" + e.getMessage());
                }
                break;
            // The remaining response codes only log a warning; no retry is attempted and no
            // preference is written.
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                HLog.w("referrer", "ACTION_PACKAGE_FIRST_LAUNCH InstallReferrer Response.FEATURE_NOT_SUPPORTED");
                // API not available on the current Play Store app
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                HLog.w("referrer", "ACTION_PACKAGE_FIRST_LAUNCH InstallReferrer Response.SERVICE_UNAVAILABLE");
                // Connection couldn't be established
                break;
            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                HLog.w("referrer", "ACTION_PACKAGE_FIRST_LAUNCH InstallReferrer Response.DEVELOPER_ERROR");
                // Invalid arguments
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                HLog.w("referrer", "ACTION_PACKAGE_FIRST_LAUNCH InstallReferrer Response.SERVICE_DISCONNECTED");
                // Service is disconnected.
                break;
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        HLog.w("referrer", "ACTION_PACKAGE_FIRST_LAUNCH InstallReferrer onInstallReferrerServiceDisconnected()");
    }

    /**
     * Every broadcast reaching this receiver is logged, but only the PACKAGE_FIRST_LAUNCH action
     * starts a connection. The null check on the action comes first, so a broadcast without an
     * action cannot throw here.
     */
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        HLog.w("referrer", "ACTION_PACKAGE_FIRST_LAUNCH PackageStatusReceiver");
        //특정방법으로 앱을 설치했을 때 호출
        if (intent.getAction() != null && intent.getAction().equals("android.intent.action.PACKAGE_FIRST_LAUNCH")) {
            referrerClient = InstallReferrerClient.newBuilder(this.context).build();
            referrerClient.startConnection(this);
        }

    }
}
