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


import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The host of the account tests: a guest on MainActivity of an installed app, and screen helpers. */
public class AccountHost extends AppHost {

	public AccountHost() throws Exception {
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

	ActivityLogIn openLogin() {
		main().findViewById(R.id.main_login).performClick();
		return follow(ActivityLogIn.class, 10000);
	}

	void typePassword(ActivityLogIn login, String password) {
		View field = login.findViewById(R.id.rl_login_password_et);
		// The keypad opens once the screen has the server's key.
		waitFor(() -> {
			field.performClick();
			return shadowOf(login).peekNextStartedActivityForResult() != null;
		}, 10000);
		typeOnKeypad(follow(NFilterKeypadActivity.class, 10000), password);
		follow(ActivityLogIn.class, 10000);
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
