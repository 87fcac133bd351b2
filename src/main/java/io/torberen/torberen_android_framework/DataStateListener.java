/*
 * Relays mobile data connection state changes from TelephonyManager to a single DataStateCallback,
 * registering in the constructor and unregistering in stopListening.
 */
package io.torberen.torberen_android_framework;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class DataStateListener extends PhoneStateListener {

  interface DataStateCallback {
    void onStateChanged();
  }

  private DataStateCallback listener;
  private TelephonyManager telephonyManager;

  DataStateListener(Context context, DataStateCallback listener) {

    this.listener = listener;
    // Registration starts here, so callbacks may arrive as soon as the constructor returns; a null
    // TelephonyManager leaves the object silent.
    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (telephonyManager != null)
      telephonyManager.listen(this, LISTEN_DATA_CONNECTION_STATE);
  }

  void stopListening() {
    if (telephonyManager != null)
      telephonyManager.listen(this, LISTEN_NONE);
    // Clearing listener turns any callback still in flight into a no-op through the null check in
    // onDataConnectionStateChanged.
    this.telephonyManager = null;
    this.listener = null;
  }

  /**
   * Reports an error to the clients bound to the call service (SCClientListener.onError).
   */
  static void notifyError(int code, String message) {
    CallNotifier.notifyError(code, message);
  }

  @Override
  public void onDataConnectionStateChanged(int state) {
    super.onDataConnectionStateChanged(state);
    SCLogger.d("NetworkObserver::customPhoneStateListener", "detected data state change");
    if (this.listener != null) listener.onStateChanged();
  }


}
