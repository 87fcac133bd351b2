package com.mideto.remittance.pay;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.melvivio.nfilter.PlainKeypadView;
import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.EnterPinActivity;

import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import mideto.stub.State;

/** What the wallet and payment tests share: a member logged in, the PIN typed, a QR scanned. */
final class PayApp {
	static final String PIN = "246810";

	private PayApp() {
	}

	static AppHost host() throws Exception {
		AppHost host = new AppHost();
		shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
		DroidXLibraryService service = Robolectric.setupService(DroidXLibraryService.class);
		shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(
				new ComponentName(AppHost.app(), DroidXLibraryService.class), service.onBind(null));
		return host;
	}

	/** A registered member with an ID, a bank account, a PIN and money in the wallet. */
	static State.Member member(AppHost host, String email, String name, long balance) {
		State st = host.server.state();
		State.Member m = st.addMember(email, "010" + (10000000 + st.members.size()), "secret-1", name);
		m.idType = "ALIEN_REGISTRATION";
		m.acceptedTerms.add("FINANCIAL");
		st.addAccount(m, "004", "국민은행", "KB Bank", "123-45-" + m.seq);
		st.setPin(m, PIN);
		if (balance > 0)
			st.addMovement(m, balance, "CHG", "seed");
		return m;
	}

	/**
	 * Types the PIN on the keypad of the PIN screen the caller opened for a result, and hands the
	 * result back. (AppHost hands results to the first activity it created: Robolectric keeps one
	 * list of activities started for a result, so the caller is found here by hand.)
	 */
	static void enterPin(AppHost host, Activity caller, String pin) {
		EnterPinActivity screen = startedForResult(host, EnterPinActivity.class);
		View root = screen.getWindow().getDecorView();
		AppHost.waitFor(() -> find(root, PlainKeypadView.class) != null, 10000);
		View keypad = find(root, PlainKeypadView.class);
		for (char c : pin.toCharArray())
			button(keypad, String.valueOf(c)).performClick();
		handBack(caller, screen);
	}

	/** The scanner the caller opened delivers what its camera read, as the capture screen does. */
	static void scan(AppHost host, Activity caller, Class<? extends Activity> scanner, String text) {
		Activity capture = startedForResult(host, scanner);
		Intent result = new Intent(Intents.Scan.ACTION);
		result.putExtra(Intents.Scan.RESULT, text);
		result.putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
		capture.setResult(Activity.RESULT_OK, result);
		capture.finish();
		handBack(caller, capture);
	}

	static <T extends Activity> T startedForResult(AppHost host, Class<T> cls) {
		AppHost.waitFor(() -> {
			Intent next = shadowOf(AppHost.app()).peekNextStartedActivity();
			return next != null && cls.getName().equals(next.getComponent().getClassName());
		}, 10000);
		return host.start(cls, shadowOf(AppHost.app()).getNextStartedActivity());
	}

	static void handBack(Activity caller, Activity started) {
		AppHost.waitFor(started::isFinishing, 10000);
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	/** The dialog in front, after the looper ran. */
	static Dialog dialog() {
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
		return ShadowDialog.getLatestDialog();
	}

	/** The text of the QR code an image view shows, read by ZXing. */
	static String qrText(android.widget.ImageView image) {
		android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		try {
			return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
					new com.google.zxing.RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
		} catch (com.google.zxing.ReaderException e) {
			throw new AssertionError("no QR code shown", e);
		}
	}

	/** The dialog in front that holds the view, after the looper ran. */
	static Dialog dialogWith(int id) {
		AppHost.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(id) != null;
		}, 10000);
		return ShadowDialog.getLatestDialog();
	}

	/** The app's message popup (CommonDialog) the screen shows, after the looper ran. */
	static Dialog popup(Activity screen) {
		AppHost.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && activityOf(d.getContext()) == screen && d.findViewById(R.id.tv_dialog_content) != null;
		}, 10000);
		return ShadowDialog.getLatestDialog();
	}

	static Activity activityOf(Context context) {
		while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper)
			context = ((android.content.ContextWrapper) context).getBaseContext();
		return context instanceof Activity ? (Activity) context : null;
	}

	static String popupText(Activity screen) {
		return ((TextView) popup(screen).findViewById(R.id.tv_dialog_content)).getText().toString();
	}

	static View button(View root, String label) {
		View b = find(root, v -> v instanceof TextView && label.contentEquals(((TextView) v).getText()));
		assertNotNull("no button " + label, b);
		return b;
	}

	static View find(View root, Class<?> type) {
		return find(root, type::isInstance);
	}

	static View find(View root, java.util.function.Predicate<View> match) {
		if (match.test(root) && root.isShown())
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), match);
				if (v != null)
					return v;
			}
		return null;
	}
}
