package net.melvivio.droidx3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

/**
 * Registered by DroidXLibraryService for package installs: asks for a scan of the new package
 * (action 64; the handler takes the package name from the intent's data).
 */
public class PackageInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle msgBundle = new Bundle();
		msgBundle.putInt(Constants.DX_ACTION, 64);
		msgBundle.putString(Constants.DX_PACKAGE_NAME, intent.getDataString());

		if (ServiceCallbackController.getServiceCallback() != null) {
			ServiceCallbackController.getServiceCallback().onPackageInstallReceiverOnReceive(context, msgBundle);
		}
	}
}
