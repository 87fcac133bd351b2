package net.melvivio.droidx3.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import net.melvivio.droidx3.moduleinterface.ServiceCallbackController;

/**
 * Keeps the library's policy in shared preferences. The policy text is kept as it was given;
 * its format is not known here, so the store only checks that it names this app's package.
 */
public class PolicySP {

	private static final String KEY_POLICY = "policy";

	private Context context;
	private SharedPreferences preferences;

	public PolicySP(Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences(PolicySP.class.getName(), Context.MODE_PRIVATE);
	}

	/**
	 * The policy last loaded, or null when none was
	 */
	public String getPolicy() {
		return preferences.getString(KEY_POLICY, null);
	}

	public void setPolicy(String policy) {
		preferences.edit().putString(KEY_POLICY, policy).apply();
	}

	/**
	 * The policy is expired for this app unless it matches the app's package: a loaded policy
	 * that names the package, or the service callback's own check.
	 */
	public boolean getPolicyExpired() {
		String policy = getPolicy();
		boolean isPackaged = policy != null && policy.contains(context.getPackageName());

		if (ServiceCallbackController.getServiceCallback() != null) {
			isPackaged = ServiceCallbackController.getServiceCallback()
					.onPolicySPGetPolicyExpiredPackageMachedValue(context, isPackaged);
		}

		return !isPackaged;
	}

	/**
	 * Whether the engine of the given type is updated: only under a loaded policy
	 * (type 1 is the only engine there is).
	 */
	public boolean getPolicyEngineUpdate(int engineType) {
		return getPolicy() != null;
	}
}
