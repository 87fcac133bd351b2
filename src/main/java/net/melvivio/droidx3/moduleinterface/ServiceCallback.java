package net.melvivio.droidx3.moduleinterface;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Hooks the library classes call at their fixed points (set with
 * ServiceCallbackController.setServiceCallback). Each name tells the class and the point.
 */
public interface ServiceCallback {

	/**
	 * Update server of the engine: {host, path, port}, or null for the built-in one
	 */
	public String[] onBEngineHelperInitializeSetUrl();

	public void onActivityNotificationInfoOnCreate(Activity activity,
			TextView updateResultTextView, ImageView imageview, ImageButton imagebutton);

	public void onActivityNotificationInfoGetInfo(Context context,
			String updateResultInfo, String virusPatternInfo, TextView infoTextView);

	public void onDialogRemoveFileRemoveNextFile(boolean isRemove);

	public void onDialogUninstallRemoveNextAppFinished(boolean isRemove, String packageName);

	public void onPackageInstallReceiverOnReceive(Context context, Bundle msgBundle);

	public void onSDCardMountedReceiverOnReceive(Context context, Bundle msgBundle, String path);

	/**
	 * Address prefix of the policy server, or null when there is none
	 */
	public String onPolicyLoadGetUrlPrefixValue();

	public void onPolicyUpdatePolicyComplete(String layoutInfo);

	/**
	 * Whether the policy matches this app's package; isPackaged is the policy store's own answer
	 */
	public boolean onPolicySPGetPolicyExpiredPackageMachedValue(Context context, boolean isPackaged);
}
