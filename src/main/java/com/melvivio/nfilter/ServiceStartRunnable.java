/*
 * If the installer reports the service as not running, starts it with an action-string intent and
 * an int extra of 2, then shows a short toast. Otherwise it does nothing.
 */
package com.melvivio.nfilter;

import android.content.Intent;
import android.widget.Toast;

public class ServiceStartRunnable implements Runnable {
	public final ServiceInstaller helper;
	
	public ServiceStartRunnable(ServiceInstaller h) {
		helper = h;
	}
		
	@Override 
	public void run() {
		if (!helper.isServiceRunning()) {
			final Intent intent = new Intent(ViewRecycler.decodeString("")); 
			intent.putExtra(IntegrityChecker.decodeString(""), 2);
			ServiceInstaller.contextOf(helper).startService(intent);
			Toast.makeText(ServiceInstaller.contextOf(helper), 
					ViewRecycler.decodeString(""), 
					Toast.LENGTH_SHORT).show();
		}
	}
}
