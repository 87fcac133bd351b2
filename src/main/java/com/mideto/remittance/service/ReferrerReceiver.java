/*
 * Handles the INSTALL_REFERRER broadcast in two ways. It forwards every intent it receives to
 * AbxReceiver, and for that action it also connects an InstallReferrerClient with itself as the
 * listener. When setup finishes with OK, the callback reads the referrer URL, passes it to
 * HUtils.setStringPreferences under the key PACKAGE_FIRST_LAUNCH and ends the connection; other
 * codes are only logged. The callback uses the context and referrerClient fields set in onReceive,
 * so it depends on onReceive running first.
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
import com.igaworks.v2.core.AbxReceiver;

public class ReferrerReceiver extends BroadcastReceiver implements InstallReferrerStateListener {

    private InstallReferrerClient referrerClient;
    /**
     * Holds the Context from the latest onReceive so the asynchronous setup callback, which
     * receives none, can write the preference.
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
                HLog.d("referrer", "INSTALL_REFERRER InstallReferrer Response.OK");
                try {
                    ReferrerDetails response = referrerClient.getInstallReferrer();
                    String referrerUrl = response.getInstallReferrer();
                    response.getReferrerClickTimestampSeconds();
                    response.getInstallBeginTimestampSeconds();
                    HLog.d("referrer", "INSTALL_REFERRER InstallReferrer " + referrerUrl);
                    // Uses the same preference key as PackageStatusReceiver. When both receivers
                    // get a referrer, the one whose callback finishes last decides the stored
                    // value.
                    HUtils.setStringPreferences(context, "PACKAGE_FIRST_LAUNCH",referrerUrl);

                    referrerClient.endConnection();
                } catch (RemoteException e) {
                    HLog.e("referrer", "" + e.getMessage());
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                HLog.w("referrer", "INSTALL_REFERRER InstallReferrer Response.FEATURE_NOT_SUPPORTED");
                // API not available on the current Play Store app
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                HLog.w("referrer", "INSTALL_REFERRER InstallReferrer Response.SERVICE_UNAVAILABLE");
                // Connection couldn't be established
                break;
            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                HLog.w("referrer", "INSTALL_REFERRER InstallReferrer Response.DEVELOPER_ERROR");
                // Invalid arguments
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                HLog.w("referrer", "INSTALL_REFERRER InstallReferrer Response.SERVICE_DISCONNECTED");
                // Service is disconnected.
                break;
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        HLog.w("referrer", "INSTALL_REFERRER InstallReferrer onInstallReferrerServiceDisconnected()");
    }

    public void onReceive(Context context, Intent intent) {

        this.context = context;

        // The forward to AbxReceiver happens before the action check, so AbxReceiver sees every
        // intent this receiver gets, whatever its action.
        new AbxReceiver().onReceive(context, intent);

        //fire base referrer
        if(intent != null && intent.getAction().equals("com.android.vending.INSTALL_REFERRER")){
            referrerClient = InstallReferrerClient.newBuilder(this.context).build();
            referrerClient.startConnection(this);

            // The referrer extra from the broadcast is only logged. The stored value comes from
            // the client callback, which runs after this method has started the connection.
            HLog.d("referrer", "INSTALL_REFERRER referrer ="+intent.getStringExtra("referrer"));
        }

    }
}
