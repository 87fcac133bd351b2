/*
 * Wraps android.util.Log at five levels, and each level writes only while GlobalValues reports the
 * log view flag as on. Each entry goes under a fixed decoded Log tag. The caller's TAG and message
 * are joined with fixed decoded strings, so TAG ends up inside the text rather than serving as the
 * Log tag.
 */
package net.melvivio.droidx3.common;

import android.util.Log;

import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

public class DXLog {

	static {
		// Runs one decode when the class first loads, before any logging call.
		ServiceCallbackController.decryptString("");
	}
	
	public static void LOGD(String TAG, String message) {
		if(GlobalValues.getDXLogView()) {
			Log.d(ServiceCallbackController.decryptString(""), ServiceCallbackController.decryptString("") + TAG + ServiceCallbackController.decryptString("") + message);
		}
	}

	public static void LOGE(String TAG, String message) {
		if(GlobalValues.getDXLogView()) {
			Log.e(ServiceCallbackController.decryptString(""), ServiceCallbackController.decryptString("") + TAG + ServiceCallbackController.decryptString("") + message);
		}
	}
	
	public static void LOGI(String TAG, String message) {
		if(GlobalValues.getDXLogView()) {
			Log.i(ServiceCallbackController.decryptString(""), ServiceCallbackController.decryptString("") + TAG + ServiceCallbackController.decryptString("") + message);
		}
	}
	
	public static void LOGV(String TAG, String message) {
		if(GlobalValues.getDXLogView()) {
			Log.v(ServiceCallbackController.decryptString(""), ServiceCallbackController.decryptString("") + TAG + ServiceCallbackController.decryptString("") + message);
		}
	}

	public static void LOGW(String TAG, String message) {
		if(GlobalValues.getDXLogView()) {
			Log.w(ServiceCallbackController.decryptString(""), ServiceCallbackController.decryptString("") + TAG + ServiceCallbackController.decryptString("") + message);
		}
	}
}
