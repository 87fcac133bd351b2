/*
 * Builds a parameter map for a network request, only when Wi-Fi is connected or connecting.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvivio.nfilter.command.view.NFilterTO;

import java.util.HashMap;
import java.util.Map;

public class NetworkParamsProvider {

	public Map<String, String> buildNetworkParams(Context context) {
		Map<String, String> params = null;
		final ConnectivityManager cm = 
			(ConnectivityManager)context.getSystemService(
				KeyManager.decodeString(""));
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo can return null, for example on devices without Wi-Fi, so null is checked
		// first. If there is no Wi-Fi, the method returns null, not an empty map, and callers must
		// handle that.
		if (wifi != null && wifi.isConnectedOrConnecting()) {
			params = new HashMap<String, String>();
			params.put(NFilterTO.decode(
							""), 
					KeyManager.decodeString(""));
			params.put(NFilterTO.decode(
							""), 
					KeyManager.decodeString(""));
			params.put(NFilterTO.decode(""), 
					KeyManager.decodeString(""));
			params.put(NFilterTO.decode(""), 
					KeyManager.decodeString(""));
		}
		return params;
	}

}
