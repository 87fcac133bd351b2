/*
 * Walks a copy of a malware store's keys and starts the system uninstall screen for each entry
 * whose package is still installed. The walk resumes from onActivityResult, whatever the user
 * chose. When the keys run out, store entries whose package is gone are removed, and the service
 * callback learns the store and the last package offered.
 */
package net.melvivio.droidx3.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

/**
 * Offers, one app after the other, to uninstall the malware apps of a malware store (store 1, or
 * store 3 when the extra Constants.DX_MALWARE_REMOVE_TYPE is false) through the system's uninstall
 * dialog. Apps no longer installed leave the store; at the end the service callback is told.
 */
public class DialogUnInstall extends Activity {
	private static final int REQUEST_CODE_UNINSTALL_APP = 1;

	private boolean primaryStore = true;
	private Iterator<String> pathIterator = null;
	/**
	 * The last package offered for uninstall, or null if none was; the callback gets it at the
	 * end.
	 */
	private String packageName = null;

	private Map<String, ScanResult> getStore() {
		return GlobalValues.getMalwareStore(primaryStore ? 1 : 3);
	}

	private boolean isInstalled(String name) {
		try {
			getPackageManager().getPackageInfo(name, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void processNextApp() {
		while (pathIterator.hasNext()) {
			ScanResult result = getStore().get(pathIterator.next());
			// Entries with no result, no package name, or a package already gone are skipped
			// without a screen.
			if (result == null || result.getPackageName() == null || !isInstalled(result.getPackageName())) {
				continue;
			}

			packageName = result.getPackageName();
			Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
			// The walk pauses here, and onActivityResult with this request code continues it at
			// the next key.
			startActivityForResult(intent, REQUEST_CODE_UNINSTALL_APP);
			return;
		}

		List<String> removedPaths = new ArrayList<String>();
		for (Map.Entry<String, ScanResult> item : getStore().entrySet()) {
			String name = item.getValue().getPackageName();
			// Entries with no package name stay in the store.
			if (name != null && !isInstalled(name)) {
				removedPaths.add(item.getKey());
			}
		}
		for (String path : removedPaths) {
			getStore().remove(path);
		}

		if (ServiceCallbackController.getServiceCallback() != null) {
			ServiceCallbackController.getServiceCallback().onDialogUninstallRemoveNextAppFinished(primaryStore, packageName);
		}
		finish();
		// 0, 0 turns off the closing animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		primaryStore = getIntent().getBooleanExtra(Constants.DX_MALWARE_REMOVE_TYPE, true);
		// The keys are copied so the store can change while the walk waits on the uninstall
		// screen.
		pathIterator = new ArrayList<String>(getStore().keySet()).iterator();

		processNextApp();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_UNINSTALL_APP) {
			processNextApp();
		}
	}
}
