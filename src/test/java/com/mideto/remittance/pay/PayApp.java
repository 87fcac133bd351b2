package com.mideto.remittance.pay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;

import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import mideto.stub.State;

/** What the wallet and payment tests share: a member logged in, the PIN typed, a QR scanned. */
public final class PayApp {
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
	public static State.Member member(AppHost host, String email, String name, long balance) {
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

	/** The scanner the caller opened delivers what its camera read, as the capture screen does. */
	static void scan(AppHost host, Activity caller, Class<? extends Activity> scanner, String text) {
		Activity capture = host.startedForResult(scanner);
		Intent result = new Intent(Intents.Scan.ACTION);
		result.putExtra(Intents.Scan.RESULT, text);
		result.putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
		capture.setResult(Activity.RESULT_OK, result);
		capture.finish();
		AppHost.handBack(caller, capture);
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
}
