package com.mideto.remittance.remit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityEstimateRenew;
import com.mideto.remittance.activities.ActivityIntro;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.utils.HUtils;

import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import mideto.stub.State;

/** Overseas remittance: rate check, quote, recipient, withdrawal, estimate, PIN, result, saved recipients. */
@RunWith(RobolectricTestRunner.class)
public class RemitTest {
	AppHost host;
	State st;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		st = host.server.state();
		shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
		DroidXLibraryService service = Robolectric.setupService(DroidXLibraryService.class);
		shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(
				new ComponentName(AppHost.app(), DroidXLibraryService.class), service.onBind(null));
		Context app = AppHost.app();
		HUtils.setBooleanPreferences(app, "skip_language", true);
		HUtils.setBooleanPreferences(app, "skip_welcome", true);
		HUtils.setStringPreferences(app, "language", "en");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Starts the app from its launcher, as the member when one is given (a stored session). */
	MainActivity start(State.Member m) throws Exception {
		if (m != null) {
			HUtils.setStringPreferences(AppHost.app(), "mideto_session", HUtils.encrypt(m.session, "xhpsSession"));
			HUtils.setStringPreferences(AppHost.app(), "mideto_memseq", m.seq);
		}
		host.start(ActivityIntro.class, new Intent(Intent.ACTION_MAIN));
		return host.follow(MainActivity.class, 20000);
	}

	/** Lets time pass on the main looper (debounced quotes) while the stand-in answers. */
	static void until(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		EditText e = a.findViewById(id);
		e.requestFocus();
		e.setText(text);
	}

	/** Picks a row of the list dialog in front. */
	static void pick(int position) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = d.findViewById(R.id.list);
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	@Test
	public void guestChecksTheRateFromTheLoginScreen() throws Exception {
		start(null);
		// What the login screen's rate link starts (the login screen itself is the log-in issue's).
		ActivityEstimateRenew rate = host.start(ActivityEstimateRenew.class, new Intent(AppHost.app(), ActivityEstimateRenew.class));
		until(() -> text(rate, R.id.tv_receive_country).equals("PHP"));

		type(rate, R.id.et_info_send, "100000");
		// (100,000 - 5,000 fee) / 24.5 KRW per peso
		until(() -> text(rate, R.id.et_info_receive).equals("3,877"));
		assertEquals("24.50 KRW = 1 PHP", text(rate, R.id.tv_rate));

		rate.findViewById(R.id.ll_receive_country).performClick();
		pick(2);
		// (100,000 - 4,000) / 0.0565 KRW per dong, quoted per 100 dong
		until(() -> text(rate, R.id.et_info_receive).equals("1,699,115"));
		assertEquals("5.65 KRW = 100 VND", text(rate, R.id.tv_rate));

		type(rate, R.id.et_info_send, "5000");
		until(() -> rate.findViewById(R.id.tv_send_limit).getVisibility() == View.VISIBLE);
		assertTrue(text(rate, R.id.tv_send_limit).endsWith("10,000 KRW"));
	}
}
