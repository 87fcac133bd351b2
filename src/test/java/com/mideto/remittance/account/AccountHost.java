package com.mideto.remittance.account;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityLogIn;
import com.mideto.remittance.activities.MainActivity;
import com.melvivio.nfilter.NFilterKeypadActivity;
import com.mideto.remittance.utils.HUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The host of the account tests: a guest on MainActivity of an installed app, and screen helpers. */
class AccountHost extends AppHost {

	AccountHost() throws Exception {
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_CONTACTS);
		DroidXLibraryService service = Robolectric.setupService(DroidXLibraryService.class);
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), DroidXLibraryService.class), service.onBind(null));
		// An installed app is signed.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
				new Signature[]{new Signature(new byte[]{0x30, 0x03, 0x02, 0x01, 0x01})};
		HUtils.setBooleanPreferences(app(), "skip_language", true);
		HUtils.setBooleanPreferences(app(), "skip_welcome", true);
		HUtils.setStringPreferences(app(), "language", "en");
		// What Google's registration leaves on a device once the app has run: Firebase's token store
		// holds this install's messaging token.
		Context firebase = FirebaseApp.getInstance().getApplicationContext();
		firebase.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
				.putString("|T|" + firebase.getString(R.string.gcm_defaultSenderId) + "|*",
						"{\"token\":\"fcm-" + server.port() + "\",\"appVersion\":\"202\",\"timestamp\":" + System.currentTimeMillis() + "}")
				.commit();
	}

	MainActivity main() {
		return start(MainActivity.class, new Intent(app(), MainActivity.class));
	}

	private final List<Object[]> waiting = new ArrayList<>();
	/** The last Google Play services screen the app asked for. */
	Intent external;
	private final List<Activity> behind = new ArrayList<>();

	/**
	 * AppHost.follow, handing each result to the activity that asked for it, the one in front when
	 * it did (the host's own follow hands it to the first activity of its list with a request
	 * pending, and Robolectric keeps one such list for all activities).
	 */
	@SuppressWarnings("unchecked")
	<T extends Activity> T go(Class<T> target, long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(app()).getNextStartedActivity();
			Activity front = front();
			if (next != null && (next.getComponent() == null || next.getComponent().getClassName().startsWith("com.google.android.gms."))) {
				// The system's screens (permission request, Google Play services): the test answers them.
				external = next;
				continue;
			}
			if (next != null) {
				ShadowActivity.IntentForResult asked = front == null ? null : shadowOf(front).peekNextStartedActivityForResult();
				boolean forResult = asked != null && asked.intent.filterEquals(next);
				if (forResult)
					shadowOf(front).getNextStartedActivityForResult();
				if (front != null) {
					controllerOf(front).pause();
					behind.add(front);
				}
				try {
					ActivityController<? extends Activity> c = Robolectric.buildActivity(
							(Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
					controllers.add(c);
					if (forResult)
						waiting.add(new Object[]{front, c.get(), next});
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
				continue;
			}
			if (target.isInstance(front))
				return (T) front;
		}
		throw new AssertionError("never reached " + target.getSimpleName() + ", in front is " + front());
	}

	/** The activity in front; one that comes back to the front gets its result, then resumes. */
	Activity front() {
		for (Object[] w : new ArrayList<>(waiting))
			if (((Activity) w[1]).isFinishing()) {
				waiting.remove(w);
				shadowOf((Activity) w[0]).receiveResult((Intent) w[2], shadowOf((Activity) w[1]).getResultCode(),
						shadowOf((Activity) w[1]).getResultIntent());
			}
		for (int i = controllers.size() - 1; i >= 0; i--) {
			Activity a = controllers.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				if (behind.remove(a))
					controllers.get(i).resume();
				return a;
			}
		}
		return null;
	}

	private ActivityController<? extends Activity> controllerOf(Activity activity) {
		for (ActivityController<? extends Activity> c : controllers)
			if (c.get() == activity)
				return c;
		throw new IllegalStateException();
	}

	ActivityLogIn openLogin() {
		main().findViewById(R.id.main_login).performClick();
		return go(ActivityLogIn.class, 10000);
	}

	void typePassword(ActivityLogIn login, String password) {
		View field = login.findViewById(R.id.rl_login_password_et);
		// The keypad opens once the screen has the server's key.
		waitFor(() -> {
			field.performClick();
			return shadowOf(login).peekNextStartedActivityForResult() != null;
		}, 10000);
		typeOnKeypad(go(NFilterKeypadActivity.class, 10000), password);
		go(ActivityLogIn.class, 10000);
	}

	/** Types the text on the keypad screen in front and presses done. */
	void typeOnKeypad(Activity keypad, String text) {
		View root = keypad.findViewById(android.R.id.content);
		for (char c : text.toCharArray()) {
			if (key(root, String.valueOf(c)) == null)
				// The other key set: letters and digits, or symbols.
				key(root, key(root, "!#") != null ? "!#" : "abc").performClick();
			key(root, String.valueOf(c)).performClick();
		}
		key(root, "\u2713").performClick();
	}

	private static Button key(View view, String label) {
		if (view instanceof Button && label.contentEquals(((Button) view).getText()))
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = key(((ViewGroup) view).getChildAt(i), label);
				if (b != null)
					return b;
			}
		return null;
	}

	/** The text of the dialog in front, once one shows. */
	static String dialogText() {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null, 10000);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString();
	}

	/** Waits for the dialog with the text, then presses its first button. */
	static void confirmDialog(String text) {
		waitFor(() -> text.equals(dialogText()), 10000);
		confirmDialog();
	}

	/** Presses the first button of the dialog in front. */
	static void confirmDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
