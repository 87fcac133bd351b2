/*
 * Checks an activity's environment and can end the app. prepareLogin builds a ServiceInstaller,
 * checks installed packages, files and whether a named service is running, starts the service when
 * allowed, and records the outcome as a boolean extra on the activity's intent. restartApp ends
 * the app in a different way depending on the API level.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Build;

import com.melvivio.nfilter.command.view.NFilterTO;

import java.util.List;

public class ProcessChecker {
	public Activity activity = null;
	public ServiceInstaller helper = null;
	
	public ProcessChecker(Activity actv) {
		activity = actv;
	}
	
	/**
	 * Matches the class name of each running service against one decoded name and stops at the
	 * first match.
	 */
	private boolean isServiceRunning() {
		ActivityManager manager = 
				(ActivityManager)activity.getSystemService(NFilterTO.decode(""));
		// Only the first 50 running services are scanned, so a match beyond that count is reported
		// as not running.
		final int SERVICES_MAX = 50;
		final List<ActivityManager.RunningServiceInfo> services = 
				manager.getRunningServices(SERVICES_MAX);
		for (int i = 0; i < services.size(); i++) {
			final ComponentName serviceName = services.get(i).service;
			if (serviceName.getClassName()
					.equals(KeypadConfig2.decodeString(""))) {
				return true;
			}
		}
		return false;
	}
	
	// Walks from the end, alternating XOR keys 0x36 and 0x28.
	public static String decodeString(String encoded) {
		final int length = encoded.length();
		final char[] s = new char[length];
		// The key depends on the position counted from the end. For length 3, index 2 uses 0x36,
		// index 1 uses 0x28 and index 0 uses 0x36. For length 4, index 0 uses 0x28.
		int pos = length - 1;
		while (pos >= 0) {
			s[pos] = (char)(encoded.charAt(pos) ^ 0x36);
			pos--;
			if (pos < 0) {
				break;
			}
			s[pos] = (char)(encoded.charAt(pos) ^ 0x28);
			pos--;
		}
		return new String(s);
	}
	
	public void restartApp() {
		// Build.VERSION.SDK is a string and is parsed as an int. Below API 8, only restartPackage
		// is called.
		if (Integer.parseInt(Build.VERSION.SDK) < 8) {
			((ActivityManager)activity.getSystemService(NFilterTO.decode(""))).restartPackage(activity.getPackageName());
		} else {
			// Moves the task to the back and finishes the activity before killing this process.
			activity.moveTaskToBack(true);
			activity.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			((ActivityManager)activity.getSystemService(KeypadConfig2.decodeString(
					""))).restartPackage(activity.getPackageName());
		}		
	}

	/**
	 * Returns true only when a package is installed, the checked files are absent, and either the
	 * service is already running or setupFlag allows starting it. Each path writes a boolean extra
	 * that equals the return value. The helper field is replaced on every call.
	 */
	public boolean prepareLogin(boolean setupFlag) {
		helper = new ServiceInstaller(activity);
		if (helper.isAnyPackageInstalled()) {
			if (helper.checkFilesExist()) {
				activity.getIntent().putExtra(
						KeypadConfig2.decodeString(""), false);
				return false;
			} else {
				if (isServiceRunning()) {
					activity.getIntent().putExtra(
							KeypadConfig2.decodeString(""), true);
					return true;
				} else {
					if (setupFlag) {
						helper.startService();
						activity.getIntent().putExtra(
								NFilterTO.decode(""), true);
						return true;
					}
				}
			}
			// Reached when the files are absent, the service is not running and setupFlag is
			// false.
			activity.getIntent().putExtra(KeypadConfig2.decodeString(""), false);
			return false;
		}
		activity.getIntent().putExtra(NFilterTO.decode(""), false);
		return false;
	}
}
