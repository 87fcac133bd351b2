package com.mideto.remittance.base;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.integration.android.IntentIntegrator;

/**
 * The app's shared state: the member (session headers, member seq, status), this device, the
 * referrer and gift card read from a launch link, and the scanner a screen set up last.
 */
public class BaseApplication extends Application {
	public BaseUser mBaseUser = new BaseUser();
	public BaseUserDevice mBaseUserDevice = new BaseUserDevice();
	public String referrerUid;
	public String giftcard;
	public IntentIntegrator intentIntegrator;
	public FirebaseAnalytics mFirebaseAnalytics;

	@Override
	public void onCreate() {
		super.onCreate();
		// What the Firebase and Facebook libraries' init providers do first on a device: the
		// settings come from the google-services string resources and the manifest's meta-data.
		FirebaseApp.initializeApp(this);
		FacebookSdk.sdkInitialize(this);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}
}
