/*
 * Robolectric tests that start the app through AppHost, which launches ActivityIntro and follows
 * it to MainActivity, and then check the parts around that start: the DroidX library's scan
 * callbacks and its findings alert, the home banner pager, a list dialog, push message handling,
 * AdBrix deep-link and referrer reporting, and the support call and chat screens. setUp binds the
 * real DroidXLibraryService instance into the app and presets preferences, and tearDown stops the
 * host. Several tests read or change static state (AdBrixRm.events, AbxReceiver.referrers,
 * PlayReferrerService.referrer, GlobalValues' remove-dialog mode), so each one clears, sets or
 * restores what it asserts on. Much of the work is posted to the main looper, so tests idle it or
 * wait before asserting.
 */
package com.mideto.remittance.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.messaging.RemoteMessage;
import com.igaworks.v2.core.AbxReceiver;
import com.igaworks.v2.core.AdBrixRm;
import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ATMResultActivity;
import com.mideto.remittance.activities.ActivityIntro;
import com.mideto.remittance.activities.EventActivity;
import com.mideto.remittance.activities.GalaxiaResultActivity;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.activities.WalletReceiveCompleteActivity;
import com.mideto.remittance.activities.WalletReceiveFailActivity;
import com.mideto.remittance.activities.WebActivity;
import com.mideto.remittance.activities.ZeroPayResultActivity;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.droidX.AlertMessageDrg;
import com.mideto.remittance.service.HFirebaseMessagingService;
import com.mideto.remittance.utils.DialogListView;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.LoopBanner;

import net.melvivio.d3o.callbacks.ScanController;
import net.melvivio.d3o.core.BlockPadding;
import net.melvivio.droidx3.common.GlobalValues;
import net.melvivio.droidx3.engine.ScanResult;
import net.melvivio.droidx3.engine.RootingResult;
import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;
import net.melvivio.droidx3.manager.DroidXCallbackListenerV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import io.torberen.torberen_android_framework.CallActivity;
import io.torberen.torberen_android_framework.VertoSignalingHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lic.swifter.banner.LoopingViewPager;
import mideto.stub.PlayReferrerService;
import mideto.stub.StartPartsApi;
import zendesk.messaging.MessagingActivity;

/** The parts around the start: DroidX, banners, push messages, AdBrix events, support chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartPartsTest {
	/**
	 * A new host is made for each test in setUp and stopped in tearDown, so no activities carry
	 * over between tests.
	 */
	AppHost host;
	/**
	 * The same instance whose binder is registered below, so the tests can reach its engine and
	 * listener through DroidXLibraryService's static accessors.
	 */
	DroidXLibraryService droidX;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// Granted before any activity starts, so permission checks made during the start already
		// see these as granted.
		shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.RECORD_AUDIO);
		droidX = Robolectric.setupService(DroidXLibraryService.class);
		// With this mapping, a bindService to DroidXLibraryService's component gets this
		// instance's binder instead of a newly built service.
		shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(
				new ComponentName(AppHost.app(), DroidXLibraryService.class), droidX.onBind(null));
		Context app = AppHost.app();
		// Stored before ActivityIntro starts, because start() expects the flow to reach
		// MainActivity within 20 s with no language or welcome step.
		HUtils.setBooleanPreferences(app, "skip_language", true);
		HUtils.setBooleanPreferences(app, "skip_welcome", true);
		HUtils.setStringPreferences(app, "language", "en");
		// The event list is static and outlives a test, so it is emptied here and each test sees
		// only the events of its own run.
		AdBrixRm.events.clear();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** A guest start from the launcher (or a link), on to MainActivity. */
	MainActivity start(Intent intent) {
		host.start(ActivityIntro.class, intent);
		// Blocks for up to 20000 ms until MainActivity is on top, then returns it for the test to
		// drive.
		return host.follow(MainActivity.class, 20000);
	}

	// ---- DroidX ------------------------------------------------------------------------------

	@Test
	public void cleanDeviceGoesOnAndAFindingEndsTheApp() throws Exception {
		MainActivity main = start(new Intent(Intent.ACTION_MAIN));
		// The library ran its chain (init, update, rooting check, scan) and found nothing.
		assertNotNull(DroidXLibraryService.getCallbackListener(droidX));
		// The library's startup chain has ended, and no finding has been stored in
		// BaseActivity.virusBundle.
		assertFalse(DroidXLibraryService.isRunning(droidX));
		assertTrue(BaseActivity.virusBundle.isEmpty());
		assertFalse(main.isFinishing());

		// A finding the engine reports (what BEngineHelper makes of any engine answer, its
		// separators being hidden) goes through the library to the listener, which opens the alert.
		RootingResult finding = new RootingResult();
		// The alert's message is expected to end with ": -1", so the type is shown exactly as the
		// engine set it.
		finding.setType(-1);
		DroidXLibraryService.getEngine(droidX).onRootingCheckComplete(Collections.singletonList(finding));
		AlertMessageDrg alert = host.follow(AlertMessageDrg.class, 5000);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith(": -1"));
		assertFalse("back leaves the alert open", shadowOf(dialog).isCancelable());
		host.screenshot(alert);
		// Stop ends the library's service and the app.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, so the finish, unbind, stop and kill below have all
		// happened before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alert.isFinishing());
		// Stop unbinds at least one connection, stops DroidXLibraryService and kills the app's own
		// process.
		assertFalse(shadowOf(AppHost.app()).getUnboundServiceConnections().isEmpty());
		assertEquals(DroidXLibraryService.class.getName(), shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void aPackageScanAskedForDuringAnotherRunsWhenThatOneEnds() {
		start(new Intent(Intent.ACTION_MAIN));
		for (String name : new String[]{"com.smsforward.free", "com.bankguard.update"}) {
			// Each package gets a sourceDir under /data/app, which gives the engine an apk path to
			// scan when it is asked for that package.
			android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
			app.packageName = name;
			app.applicationInfo = new android.content.pm.ApplicationInfo();
			app.applicationInfo.packageName = name;
			app.applicationInfo.sourceDir = "/data/app/" + name + "/base.apk";
			shadowOf(AppHost.app().getPackageManager()).installPackage(app);
		}
		ScanController engine = DroidXLibraryService.getEngine(droidX);
		List<String> findings = new ArrayList<>();
		// A listener that, on its first finding, asks for the next install's scan while that one runs.
		droidX.setDXCallbackListener((DroidXCallbackListenerV2) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{DroidXCallbackListenerV2.class}, (proxy, method, args) -> {
					// The add() call always returns true, so every matching callback is counted,
					// but the second scan is started only when the count first reaches 1. The
					// trace is: first finding gives size 1 and starts the bankguard scan, second
					// finding gives size 2 and starts nothing. Exactly 2 therefore means the
					// nested scan was not dropped.
					if (method.getName().matches("callbackMalwareResult|callbackRealTimeMalware") && findings.add(method.getName()) && findings.size() == 1)
						engine.scan(64, "com.bankguard.update", false);
					return null;
				}));
		engine.scan(64, "com.smsforward.free", false);
		// Nothing is awaited before this check, so both results must have arrived before the first
		// scan() call returns.
		assertEquals(2, findings.size());
	}

	@Test
	public void aFullScanThatFindsNothingReportsThatOnce() {
		start(new Intent(Intent.ACTION_MAIN));
		ScanController engine = DroidXLibraryService.getEngine(droidX);
		List<Object> reports = new ArrayList<>();
		droidX.setDXCallbackListener((DroidXCallbackListenerV2) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{DroidXCallbackListenerV2.class}, (proxy, method, args) -> {
					if (method.getName().matches("callbackMalwareResult|callbackMalware"))
						reports.add(method.getName() + " " + args[args.length == 3 ? 1 : 0]);
					return null;
				}));
		engine.scan(17, null, false);
		// The engine counts its way through 5 packages and finds nothing: code 0, not the count.
		engine.onProgressVirusScan(5, 5, "/data/app/com.bankguard.update/base.apk");
		engine.onScanComplete(new ArrayList<>());
		// The report comes back asynchronously, so the test polls for up to 5 s before it compares
		// the list.
		AppHost.waitFor(() -> !reports.isEmpty(), 5000);
		assertEquals(List.of("callbackMalwareResult 0"), reports);

		// In the library's remove-dialog mode, a finding left out (a PUA) is told once, with no removal dialog.
		shadowOf(AppHost.app()).clearNextStartedActivities();
		GlobalValues.setbDefaultRemoveDialogMode(true);
		// The mode is static, so it is turned off in finally and later tests never run in
		// remove-dialog mode, even if this scan throws.
		try {
			engine.scan(17, null, false);
			ScanResult pua = new ScanResult();
			pua.setTargetPath("/data/app/com.bankguard.update/base.apk");
			pua.setResultCode(2);
			engine.onScanComplete(List.of(pua));
			// Gives posted work 500 ms, so a removal dialog would have time to start before the
			// check that none did.
			AppHost.runFor(500);
		} finally {
			GlobalValues.setbDefaultRemoveDialogMode(false);
		}
		// Exactly one report is added for the result-code-2 finding, and no activity was started.
		assertEquals(List.of("callbackMalwareResult 0", "callbackMalware 0"), reports);
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
	}

	@Test
	public void blockPaddingOfBlockSizeLessOneIsRemoved() {
		BlockPadding padding = new BlockPadding();
		byte[] data = {5, 6, 7, 8, 9};
		// Five bytes is not a multiple of the block size 4, so pad() must add bytes and unpad()
		// must take back exactly those, returning the original five.
		assertArrayEquals(data, padding.unpad(padding.pad(data, 4), 4));
	}

	// ---- banners -----------------------------------------------------------------------------

	@Test
	public void homeBannersPageByThemselves() throws Exception {
		MainActivity main = start(new Intent(Intent.ACTION_MAIN));
		LoopingViewPager pager = main.findViewById(R.id.looping_view_pager);
		LinearLayout dots = main.findViewById(R.id.lay_point_container);
		// One indicator dot is expected for each banner of type MAIN in the server's state.
		long mainBanners = host.server.state().banners.stream().filter(b -> b.type.equals("MAIN")).count();
		assertEquals(mainBanners, dots.getChildCount());
		assertEquals(0, pager.getCurrentPage());

		// 2600 ms passes one paging interval, which moves the pager from page 0 to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertEquals(1, pager.getCurrentPage());
		ImageView first = (ImageView) dots.getChildAt(0);
		ImageView second = (ImageView) dots.getChildAt(1);
		// The current page's dot uses the oval_1a6eca_0_0 drawable, and the other dots use
		// oval_ececec.
		assertEquals(R.drawable.oval_1a6eca_0_0, shadowOf(second.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.oval_ececec, shadowOf(first.getBackground()).getCreatedFromResId());
		// The banner images come from the stand-in.
		AppHost.waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null, 10000);
		host.screenshot(main);

		// From page 1, N−1 more intervals wrap around to page 0. With 3 banners the pages go
		// 1→2→0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600 * (mainBanners - 1)));
		assertEquals(0, pager.getCurrentPage());

		// Without a banner answer the pager has no pages, and its loop waits.
		new LoopBanner(main, null).LoopImageBanner(2500, 2500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertEquals(0, pager.getAdapter().getCount());
	}

	@Test
	public void aListDialogShowsTheListItIsGiven() {
		// Built with two items, then given one. The check below shows that setData replaces the
		// list rather than appending to it.
		DialogListView dialog = new DialogListView(Robolectric.buildActivity(Activity.class).setup().get(), new ArrayList<>(List.of("Seoul", "Busan")));
		dialog.setData(new ArrayList<>(List.of("Incheon")));
		ListView list = dialog.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Incheon", list.getAdapter().getItem(0));
	}

	@Test
	public void aMembersHomeBannerAndAnEventOpenTheirPages() throws Exception {
		// Adds a member to the server state and opens MainActivity signed in as that member, not
		// as a guest.
		MainActivity main = host.openMain(host.server.state().addMember("ada@example.com", "01012345678", "secret-1", "Ada"));
		// The first home banner names a landing API: the member's tap asks it where to land.
		LoopingViewPager pager = main.findViewById(R.id.looping_view_pager);
		((android.view.View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem() - pager.getCurrentPage())).performClick();
		assertShows(host.follow(WebActivity.class, 10000), "Send money home for less");
		// Closing the web page returns to MainActivity, which is followed again before its event
		// button is tapped.
		host.top().finish();
		host.follow(MainActivity.class, 10000).findViewById(R.id.rl_event).performClick();
		ListView events = host.follow(EventActivity.class, 10000).findViewById(R.id.event_list);
		// The event list loads asynchronously, and the server state offers exactly one event.
		AppHost.waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() == 1, 10000);
		events.performItemClick(null, 0, 0);
		assertShows(host.follow(WebActivity.class, 10000), "Fee-free first remittance");
	}

	/** The page the screen's web view loads, as the stand-in serves it, shows the title. */
	static void assertShows(WebActivity screen, String title) throws Exception {
		WebView web = screen.findViewById(R.id.web_view);
		AppHost.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 10000);
		// The URL is opened from the test JVM itself, so the address the web view loaded must be
		// served by something reachable from the test.
		try (java.io.InputStream page = new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			assertTrue(new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains(title));
		}
	}

	// ---- push messages -----------------------------------------------------------------------

	static RemoteMessage push(String type, String title, String... data) {
		Bundle b = new Bundle();
		// Every message carries a sender. The type is set only when given, so passing null builds
		// a message with no type at all.
		b.putString("from", "sender-1");
		if (type != null)
			b.putString("type", type);
		// The data is read as key, value pairs, so an odd number of strings throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < data.length; i += 2)
			b.putString(data[i], data[i + 1]);
		if (title != null) {
			// A title adds a notification part (title, body, and the gcm.n.e flag), which the
			// service posts as a notification.
			b.putString("gcm.n.e", "1");
			b.putString("gcm.n.title", title);
			b.putString("gcm.n.body", title + " body");
		}
		return new RemoteMessage(b);
	}

	@Test
	public void eachPushTypeOpensItsScreen() throws Exception {
		HFirebaseMessagingService service = Robolectric.setupService(HFirebaseMessagingService.class);
		// Each row maps a push type to the activity that type must open.
		Object[][] cases = {
				{"atmWithrawalResult", ATMResultActivity.class},
				{"payApprovalResult", ZeroPayResultActivity.class},
				{"payRefundResult", ZeroPayResultActivity.class},
				{"cvsResult", GalaxiaResultActivity.class},
				{"walletDepositResult", WalletReceiveCompleteActivity.class},
				{"walletDepositFailResult", WalletReceiveFailActivity.class},
		};
		NotificationManager notifications = AppHost.app().getSystemService(NotificationManager.class);
		for (Object[] c : cases) {
			// Every message carries the same full set of data fields, so any result screen finds
			// the values it reads.
			service.onMessageReceived(push((String) c[0], "Result " + c[0], "resultCode", "0", "resultMessage", "done",
					"amount", "30000", "currency", "KRW", "feeAmount", "500", "feeCurrency", "KRW", "withdrawalAmount", "50000",
					"withdrawalCurrency", "KRW", "name", "Corner shop", "trxAmount", "1200", "trxCurrency", "KRW"));
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// screen its own message opened.
			Intent opened = shadowOf(AppHost.app()).getNextStartedActivity();
			assertEquals(((Class<?>) c[1]).getName(), opened.getComponent().getClassName());
			org.robolectric.android.controller.ActivityController<? extends Activity> screen =
					Robolectric.buildActivity(((Class<? extends Activity>) c[1]), opened).setup();
			assertFalse(c[0] + " screen", screen.get().isFinishing());
			// Turning the phone rebuilds the screen in place.
			screen.recreate();
			// Recreating the screen must not start another activity, for example by sending the
			// user on to a different screen.
			assertNull(c[0] + " turned", shadowOf(AppHost.app()).getNextStartedActivity());
		}
		// Each message with a notification part is posted too.
		assertEquals(cases.length, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void pushOfUnknownTypeOpensNothingButIsPosted() {
		HFirebaseMessagingService service = Robolectric.setupService(HFirebaseMessagingService.class);
		// The first message has an unknown type and a title, the second has no type and no title.
		// Neither opens a screen, and only the first has a notification to post.
		service.onMessageReceived(push("somethingNew", "News"));
		service.onMessageReceived(push(null, null, "resultCode", "0000"));
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
		NotificationManager notifications = AppHost.app().getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		// The posted notification's title extra is the push's own title.
		assertEquals("News", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
	}

	// ---- AdBrix ------------------------------------------------------------------------------

	@Test
	public void startFromALinkReportsTheDeepLinkEvent() {
		Uri link = Uri.parse("mideto://open?utm_source=friend");
		start(new Intent(Intent.ACTION_VIEW, link));
		// The event must contain the whole link, query included, after the "deeplink:" prefix.
		assertTrue(AdBrixRm.events.toString(), AdBrixRm.events.contains("deeplink:" + link));
	}

	@Test
	public void installReferrerBroadcastReachesAdBrixAndStoresPlayReferrer() {
		// Static, so it is emptied here and the check below counts only this broadcast.
		AbxReceiver.referrers.clear();
		// The referrer the Play install-referrer client will report when the app asks for it.
		PlayReferrerService.referrer = "utm_source=friend&utm_content=abc";
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(AppHost.app().getPackageName())
				.putExtra("referrer", "utm_source=friend&utm_content=abc");
		AppHost.app().sendBroadcast(referrer);
		// Runs the receivers and the posted referrer connection before the checks below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList("utm_source=friend&utm_content=abc"), AbxReceiver.referrers);
		// The referrer reported by the Play client is stored under "PACKAGE_FIRST_LAUNCH".
		assertEquals("utm_source=friend&utm_content=abc", HUtils.getStringPreferences(AppHost.app(), "PACKAGE_FIRST_LAUNCH"));
	}

	@Test
	public void firstLaunchStoresPlayReferrer() {
		PlayReferrerService.referrer = "utm_source=partner&utm_campaign=KT2019";
		AppHost.app().sendBroadcast(new Intent("android.intent.action.PACKAGE_FIRST_LAUNCH").setPackage(AppHost.app().getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		// A first-launch broadcast with no referrer extra still stores the referrer the Play
		// client reports.
		assertEquals("utm_source=partner&utm_campaign=KT2019", HUtils.getStringPreferences(AppHost.app(), "PACKAGE_FIRST_LAUNCH"));
	}

	// ---- support call ------------------------------------------------------------------------

	@Test
	public void supportCallOpensTheCallScreenAndSignsIn() throws Exception {
		MainActivity main = start(new Intent(Intent.ACTION_MAIN));
		Dialog channels = openChannel(main, R.id.call);
		// The call service's start intent is found among all started services. get() throws if
		// MainActivity never started it.
		Intent service = shadowOf(AppHost.app()).getAllStartedServices().stream()
				.filter(i -> i.getComponent().getClassName().equals(VertoSignalingHandler.class.getName())).findFirst().get();
		assertEquals("Torberen", service.getStringExtra("callTitle"));
		// The service is run with that same intent, which is what makes it open the call screen.
		Robolectric.buildService(VertoSignalingHandler.class, service).create().startCommand(0, 1);
		// The call service opens the call screen with the parameters MainActivity gave.
		Intent ui = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), ui.getComponent().getClassName());
		CallActivity call = Robolectric.buildActivity(CallActivity.class, ui).setup().get();
		// The first child of the content view is the call layout, and its first child shows the
		// caller name MainActivity passed.
		ViewGroup screen = (ViewGroup) ((ViewGroup) call.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("John", ((TextView) screen.getChildAt(0)).getText().toString());
		host.screenshot(call);

		// The placed call and its logins reach the server asynchronously, so each one is awaited
		// for up to 10 s.
		AppHost.waitFor(() -> !StartPartsApi.last().calls.isEmpty(), 10000);
		StartPartsApi.SupportCall placed = StartPartsApi.last().calls.values().iterator().next();
		// The call must be placed to the first channel's torberenId.
		assertEquals(host.server.state().channels.get(0).torberenId, placed.bid);
		AppHost.waitFor(() -> !placed.logins.isEmpty(), 10000);
	}

	/** The FAB's channel dialog: the mode button, then the first country. */
	Dialog openChannel(MainActivity main, int mode) {
		main.findViewById(R.id.mainFab).performClick();
		// The FAB's dialog may take a moment to open, so this waits until the latest dialog exists
		// and is showing.
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
		Dialog channels = ShadowDialog.getLatestDialog();
		channels.findViewById(mode).performClick();
		GridView grid = channels.findViewById(R.id.lv_popup);
		// Idling lets the grid lay out its children, so getChildAt(0) has a view to click.
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		// Runs the work the item click posted, which starts the call service or the chat screen.
		shadowOf(Looper.getMainLooper()).idle();
		return channels;
	}

	// ---- support chat ------------------------------------------------------------------------

	@Test
	public void supportChatOpensTheChatScreen() {
		openChannel(start(new Intent(Intent.ACTION_MAIN)), R.id.chat);
		// Picking chat on the first channel must open the chat screen, and that screen must stay
		// open.
		MessagingActivity chat = host.follow(MessagingActivity.class, 5000);
		assertFalse(chat.isFinishing());
	}
}
