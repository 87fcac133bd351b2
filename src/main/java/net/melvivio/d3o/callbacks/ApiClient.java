/*
 * Implements the service callback contract mostly by turning events into Bundle messages for the
 * library service, each tagged with an action code. Every method that sends looks up the singleton
 * service first and silently drops the event when no instance exists. The other methods return
 * null, do nothing, build version and update text into a supplied view, or decide whether a policy
 * package match counts as true.
 */
package net.melvivio.d3o.callbacks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.melvivio.droidx3.ModuleConstants;
import net.melvivio.droidx3.common.Constants;
import net.melvivio.droidx3.common.DXLog;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.core.R;
import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;
import net.melvivio.droidx3.moduleinterface.ServiceCallback;

public class ApiClient implements ServiceCallback {

	@Override
	public String[] onBEngineHelperInitializeSetUrl() {
		return null;
	}
	@Override
	public void onActivityNotificationInfoOnCreate(Activity activity,
			TextView updateResultTextView, ImageView imageview, ImageButton imagebutton) {
	}

	@Override
	public void onActivityNotificationInfoGetInfo(Context context,
			String updateResultInfo, String virusPatternInfo,
			TextView infoTextView) {
		
		// Both branches join the release and build versions from ModuleConstants with the update
		// result, using fixed separator strings.
		if(GlobalValues.getUpdateMode() == 1) {
			infoTextView.setText(R.unscrambleString("") +ModuleConstants.DroidXReleaseVersion+ R.unscrambleString("") + ModuleConstants.DroidXBuildVersion + R.unscrambleString("") + R.unscrambleString("") + updateResultInfo);
		} else {
			infoTextView.setText(R.unscrambleString("") +ModuleConstants.DroidXReleaseVersion+ R.unscrambleString("") + ModuleConstants.DroidXBuildVersion + R.unscrambleString("") +R.unscrambleString("") + updateResultInfo);
		}
	}

	@Override
	public void onDialogRemoveFileRemoveNextFile(boolean isRemove) {
		// Removing the next file becomes action 49, carrying the user's remove choice.
		DroidXLibraryService serviceInstance = DroidXLibraryService.getInstance();
		if(serviceInstance != null) {
			Bundle msgBundle = new Bundle();
			msgBundle.putInt(Constants.DX_ACTION, 49);
			msgBundle.putBoolean(Constants.DX_MALWARE_REMOVE_TYPE, isRemove);
			serviceInstance.sendMessage(msgBundle);
		}
	}

	@Override
	public void onDialogUninstallRemoveNextAppFinished(boolean isRemove, String packageName) {
		DroidXLibraryService serviceInstance = DroidXLibraryService.getInstance();
		if(serviceInstance != null) {
			Bundle msgBundle = new Bundle();
			// Same shape as the file case but tagged with action 48, so the service can tell app
			// removal from file removal.
			msgBundle.putInt(Constants.DX_ACTION, 48);
			msgBundle.putBoolean(Constants.DX_MALWARE_REMOVE_TYPE, isRemove);
			serviceInstance.sendMessage(msgBundle);
		}
	}

	@Override
	public void onPackageInstallReceiverOnReceive(Context context, Bundle msgBundle) {
		DroidXLibraryService serviceInstance = DroidXLibraryService.getInstance();
		if(serviceInstance != null) {
			// The receiver's bundle goes through as is, with no action code added here.
			serviceInstance.sendMessage(msgBundle);	
		}	
	}

	@Override
	public String onPolicyLoadGetUrlPrefixValue() {
		return null;
	}

	@Override
	public void onPolicyUpdatePolicyComplete(String layoutInfo) {
		DroidXLibraryService serviceInstance = DroidXLibraryService.getInstance();
		if(serviceInstance != null) {
			Bundle param = new Bundle();
			// Action 3 alone tells the service that the policy update finished.
			param.putInt(Constants.DX_ACTION, 3);
			serviceInstance.sendMessage(param);	
		}
	}

	@Override
	public boolean onPolicySPGetPolicyExpiredPackageMachedValue(Context context, boolean isPackaged) {
		// A true isPackaged comes back unchanged. A false one turns true if the package name
		// equals a fixed value, or if a class named from the package name can be loaded. For
		// example, with isPackaged false and no such class, Class.forName throws, the failure is
		// logged, and false is returned.
		try {
			if(!isPackaged) {
				String myPackageName = context.getPackageName();
				if(myPackageName.equals(R.unscrambleString(""))) {
					return true;
				} else {
					Class.forName(R.unscrambleString("") + context.getPackageName() + R.unscrambleString(""));
					return true;
				}
			}
		} catch (ClassNotFoundException e) {
			DXLog.LOGW(R.unscrambleString(""),e.getMessage());
		}
		
		return isPackaged;
	}

	@Override
	public void onSDCardMountedReceiverOnReceive(Context context,
			Bundle msgBundle, String path) {
		DroidXLibraryService serviceInstance = DroidXLibraryService.getInstance();
		if(serviceInstance != null) {
			Bundle param = new Bundle();
			// A mount event becomes action 65 carrying only the mounted path, not the incoming
			// msgBundle.
			param.putInt(Constants.DX_ACTION, 65);
			param.putString(Constants.DX_FILE_PATH, path);
			serviceInstance.sendMessage(param);	
		}	
		
	}

}
