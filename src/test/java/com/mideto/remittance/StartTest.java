/*
 * Drives the app on a 360 x 640 dp screen through AppHost. One test walks a fresh install from
 * ActivityIntro past the language and welcome pages to a guest MainActivity. The other opens
 * MainActivity for a member seeded in the server state and checks the app holds that member. setUp
 * grants the screens' permissions and binds the anti-malware library's service before any activity
 * starts, and tearDown stops the host.
 */
package com.mideto.remittance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.widget.TextView;
import android.content.Intent;
import android.widget.ListView;

import com.mideto.remittance.activities.ActivityIntro;
import com.mideto.remittance.activities.ActivityLanguage;
import com.mideto.remittance.activities.ActivityWelcomeNew;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.base.BaseApplication;
import com.mideto.remittance.utils.HUtils;

import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

import mideto.stub.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: ActivityIntro, the launcher, goes on to MainActivity through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
		// The anti-malware library binds its own service; the system would create it.
		DroidXLibraryService service = Robolectric.setupService(DroidXLibraryService.class);
		shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(
				new ComponentName(AppHost.app(), DroidXLibraryService.class), service.onBind(null));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void freshInstallPicksLanguageThenWelcomeThenReachesMainActivity() throws Exception {
		ActivityIntro intro = host.start(ActivityIntro.class, new Intent(Intent.ACTION_MAIN));
		host.screenshot(intro);
		ActivityLanguage language = host.follow(ActivityLanguage.class, 10000);
		host.screenshot(language);
		ListView list = language.findViewById(R.id.lv_popup);
		// Next stays disabled until a language is picked.
		assertFalse(language.findViewById(R.id.next).isEnabled());
		// Position 1 is the entry that must store en, as asserted once the welcome page opens.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		language.findViewById(R.id.next).performClick();

		ActivityWelcomeNew welcome = host.follow(ActivityWelcomeNew.class, 20000);
		host.screenshot(welcome);
		assertEquals("en", HUtils.getStringPreferences(welcome, "language"));
		welcome.findViewById(R.id.welcome_start).performClick();

		MainActivity main = host.follow(MainActivity.class, 20000);
		// MainActivity is screenshotted only after the server has recorded a device.
		AppHost.waitFor(() -> !host.server.state().devices.isEmpty(), 10000);
		host.screenshot(main);
		// Passing the welcome page sets skip_welcome, so a later start leaves it out.
		assertTrue(HUtils.getBooleanPreferences(main, "skip_welcome"));
		TextView hello = main.findViewById(R.id.hello);
		// With no member logged in, the greeting is R.string.hollo formatted with Guest.
		assertEquals(main.getString(R.string.hollo, "Guest"), hello.getText().toString());
	}

	@Test
	public void storedSessionIsRestoredBeforeMainActivityOpens() throws Exception {
		// The member exists only in the server state; openMain restores a session for it, and the
		// app's user must carry the same member sequence.
		State.Member member = host.server.state().addMember("ada@example.com", "01012345678", "secret-1", "Ada");
		MainActivity main = host.openMain(member);
		assertEquals(member.seq, ((BaseApplication) main.getApplication()).mBaseUser.getMember_seq());
		host.screenshot(main);
	}
}
