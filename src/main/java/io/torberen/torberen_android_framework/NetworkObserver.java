/*
 * Watches Wi-Fi broadcasts and mobile data state, and tells a ConnectivityListener when internet
 * access appears or disappears. Each event runs checkConnectivity, which compares the current
 * Wi-Fi or mobile state from ConnectivityManager with the stored internetConnected flag and
 * notifies only on a change. While the device stays offline with no change, a one-shot 500 ms
 * Timer re-runs the check and re-arms itself until connectivity returns or stop is called. stop
 * unregisters both sources and cancels the timer, and afterwards the missing context makes every
 * check end quietly.
 */
package io.torberen.torberen_android_framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.Timer;
import java.util.TimerTask;

class NetworkObserver extends BroadcastReceiver implements DataStateListener.DataStateCallback {

  interface ConnectivityListener {
    public void onInternetConnected();
    public void onInternetDisconneceted();
  }

  private Timer recheckTimer = null;
  private Context context = null;
  private ConnectivityListener listener = null;
  /**
   * Last reported state, seeded in the constructor, so it is never null when unboxed in
   * checkConnectivity.
   */
  private Boolean internetConnected;
  private boolean initialized = false;
  private DataStateListener dataStateObserver;
  private String logTag = "NetworkObserver";


  NetworkObserver(Context ctx, ConnectivityListener listener) {
    SCLogger.d("NetworkObserver", "init Network Observer");
    this.listener = listener;
    this.context = ctx;
    // Sampled before any source is registered, so the first event already has a baseline to
    // compare against.
    internetConnected = checkNetworkAvailable();
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    dataStateObserver = new DataStateListener(ctx, this);
    this.context.registerReceiver(this, filter);
  }

  private boolean checkNetworkAvailable() {

    Context ctx = this.context;

    // Reached after stop clears context; checkConnectivity swallows it and isNetworkAvailable
    // turns it into false.
    if (ctx == null)
      throw new NullPointerException("isNetworkAvailable failed : context is not set");
    ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager == null)
      throw new NullPointerException("isNetworkAvailable failed : can't get the connectivity manager");

    NetworkInfo WifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    NetworkInfo MobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

    // A network that is still connecting counts as available.
    boolean WifiConnected = WifiNetworkInfo != null && WifiNetworkInfo.isConnectedOrConnecting();
    boolean MobileConnected = MobileNetworkInfo != null && MobileNetworkInfo.isConnectedOrConnecting();

    return WifiConnected || MobileConnected;
  }

  private synchronized void checkConnectivity() {
    boolean networkAvailable;

    try {
      networkAvailable = checkNetworkAvailable();
    } catch (Exception e) {
      return ;
    }
    SCLogger.d(logTag, String.format("current connectivity : %b, previous was %b ", networkAvailable, this.internetConnected));
    // Dropping any pending timer first keeps at most one recheck alive, and only the still-offline
    // branch re-arms it.
    cancelRecheck();
    if (internetConnected && networkAvailable == false) {
      this.internetConnected = false;
      if (this.listener != null) listener.onInternetDisconneceted();
    } else if (internetConnected == false && networkAvailable == true) {
      this.internetConnected = true;
      if (this.listener != null) listener.onInternetConnected();
    } else if (networkAvailable == false) {
      // still offline: check again shortly
      scheduleRecheck();
    }
  }

  private void scheduleRecheck() {
    // Locks the same monitor as the synchronized methods. The timer thread's checkConnectivity
    // also takes it, so rechecks never overlap broadcast or data-state handling.
    synchronized (this) {
      if (recheckTimer == null) {
        recheckTimer = new Timer();
        recheckTimer.schedule(new TimerTask() {
          @Override
          public void run() {
            checkConnectivity();
          }
        }, 500);
      }
    }
  }

  private void cancelRecheck() {
    synchronized (this) {
      if (recheckTimer != null) {
        recheckTimer.cancel();
        recheckTimer = null;
      }
    }
  }

  @Override
  public void onStateChanged() {
    checkConnectivity();
  }

  public synchronized boolean isNetworkAvailable() {
    boolean available = false;
    try {
      available = checkNetworkAvailable();
    } catch (NullPointerException e) {
      return false;
    }
    return available;
  }

  void stop() {
    // Stops the data-state listener and the broadcast receiver first, then cancels any pending
    // recheck.
    dataStateObserver.stopListening();
    dataStateObserver = null;
    if (this.context != null) {
      this.context.unregisterReceiver(this);
      this.context = null;
    }
    cancelRecheck();
  }

  @Override
  public void onReceive(Context ctx, Intent intent) {
    String action = null;

    if (intent != null)
      action = intent.getAction();
    // the first broadcast after registering is ignored
    if (action == null || this.initialized == false) {
      // A null action is dropped as well and also uses up that single skip.
      this.initialized = true;
      return;
    }

    SCLogger.d("NetworkObserver::OnReceive", action);
    switch (action) {
      case WifiManager.NETWORK_STATE_CHANGED_ACTION:
      case "android.net.wifi.WIFI_STATE_CHANGED":
        this.checkConnectivity();
        break;
      default:
    }
  }
}
