package com.mideto.remittance.account;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.ellazo.android.fido.authenticator.local.wrapper.FingerprintSensor;
import com.melvivio.nfilter.PlainKeypadView;
import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;

import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;

import mideto.stub.FidoApi;
import mideto.stub.State;

/** What the account, PIN and biometric tests share: the host, a logged-in member, the keypad, dialogs. */
abstract class AccountTestBase {
	AppHost host;
	State state;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		state = host.server.state();
		Context app = AppHost.app();
		shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
		DroidXLibraryService service = Robolectric.setupService(DroidXLibraryService.class);
		shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(
				new ComponentName(app, DroidXLibraryService.class), service.onBind(null));
		// The app as installed: signed with the key the FIDO service knows it by.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[]{new Signature(Base64.getDecoder().decode(FidoApi.APP_CERTIFICATE))};
		// The Facebook SDK's init provider (library manifests are not merged here) would start it.
		FacebookSdk.setApplicationId("1234567890");
		FacebookSdk.setClientToken("test-client-token");
		FacebookSdk.setAutoLogAppEventsEnabled(false);
		FacebookSdk.sdkInitialize(app);
		FingerprintSensor.present = true;
		FingerprintSensor.enrolled = true;
		FingerprintSensor.matches = true;
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** A member who has done the service registration, with the PIN given (null: none). */
	State.Member member(String pin) {
		State.Member m = state.addMember("ada@example.com", "01012345678", "secret-1", "Ada");
		m.idType = "ALIEN_REGISTRATION";
		if (pin != null)
			state.setPin(m, pin);
		return m;
	}

	/** Types on the secure keypad the screen shows (its digit keys), once it is open. */
	static void type(Activity activity, String text) {
		AppHost.waitFor(() -> keypad(activity) != null, 10000);
		PlainKeypadView keypad = keypad(activity);
		for (char c : text.toCharArray())
			key(keypad, String.valueOf(c)).performClick();
	}

	static PlainKeypadView keypad(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = content.getChildCount() - 1; i >= 0; i--)
			if (content.getChildAt(i) instanceof PlainKeypadView && content.getChildAt(i).getVisibility() == View.VISIBLE)
				return (PlainKeypadView) content.getChildAt(i);
		return null;
	}

	private static Button key(ViewGroup group, String label) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof Button && label.contentEquals(((Button) v).getText()))
				return (Button) v;
			if (v instanceof ViewGroup && key((ViewGroup) v, label) != null)
				return key((ViewGroup) v, label);
		}
		return null;
	}

	/** The message of the app's dialog once one showing says it. */
	static Dialog dialogSaying(String text) {
		AppHost.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.tv_dialog_content) != null
					&& text.contentEquals(((TextView) d.findViewById(R.id.tv_dialog_content)).getText());
		}, 10000);
		return ShadowDialog.getLatestDialog();
	}

	/** The code in the name of the last deposit into the account, as the member's bank shows it. */
	String depositCode(State.Account a) {
		AppHost.waitFor(() -> !state.statement(a).isEmpty(), 10000);
		String name = state.statement(a).get(state.statement(a).size() - 1).printContent;
		return name.substring(name.length() - 3);
	}
}
