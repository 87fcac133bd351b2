package net.melvivio.droidx3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

/**
 * Registered by DroidXLibraryService for SD card mount and unmount: a mounted card is scanned
 * (action 65 on the mount path).
 */
public class SDCardMountedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			return;
		}

		String path = intent.getData().getPath();
		Bundle msgBundle = new Bundle();
		msgBundle.putInt(Constants.DX_ACTION, 65);
		msgBundle.putString(Constants.DX_FILE_PATH, path);

		if (ServiceCallbackController.getServiceCallback() != null) {
			ServiceCallbackController.getServiceCallback().onSDCardMountedReceiverOnReceive(context, msgBundle, path);
		}
	}
}
