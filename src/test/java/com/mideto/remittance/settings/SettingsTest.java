/*
 * Drives the app's settings, my-info, side-menu, help, push inbox, event, invite, all-services and
 * card screens under Robolectric against the stub server that AppHost carries. setUp gives every
 * test a fresh host, the granted permissions, a bound DroidXLibraryService and one seeded member,
 * ada. Each test opens the main screen as ada, clicks through views and checks both the screens
 * and the server state. The small helpers poll until a list row, fragment, toast, dialog or
 * started activity is present, because server answers arrive asynchronously. Tests also edit ada's
 * fields directly to seed data, and read them to see what the server changed.
 */
package com.mideto.remittance.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityContactUs;
import com.mideto.remittance.activities.ActivityFAQ;
import com.mideto.remittance.activities.ActivityLogIn;
import com.mideto.remittance.activities.ActivityMyInfoDropMenu;
import com.mideto.remittance.activities.ActivityNotice;
import com.mideto.remittance.activities.ActivitySetting;
import com.mideto.remittance.activities.AllServiceActivity;
import com.mideto.remittance.activities.CardActivity;
import com.mideto.remittance.activities.CardPhotoIDCardActivity;
import com.mideto.remittance.activities.EventActivity;
import com.mideto.remittance.activities.InviteFriendsActivity;
import com.mideto.remittance.activities.InviteFriendsListActivity;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.activities.MyInfoActivity;
import com.mideto.remittance.activities.NicknameActivity;
import com.mideto.remittance.activities.PushListActivity;
import com.mideto.remittance.activities.RemittanceCostCommonActivity;
import com.mideto.remittance.activities.WebActivity;
import com.mideto.remittance.fragments.FragFaqDetailNew;
import com.mideto.remittance.fragments.FragSettingDetail_ChangePhoneNumber;
import com.mideto.remittance.fragments.FragSettingDetail_Language;
import com.mideto.remittance.fragments.FragSettingDetail_Push;
import com.mideto.remittance.fragments.FragSettingDetail_Terms;
import com.mideto.remittance.fragments.FragSettingDetail_VersionInfo;
import com.mideto.remittance.fragments.FragSettingDetail_Withdrawal;
import com.mideto.remittance.fragments.FragSettingDetail_WithdrawalReason;
import com.mideto.remittance.network.model.Req_card;
import com.mideto.remittance.network.model.Res_card;
import com.mideto.remittance.network.model.Res_getBanner_list;
import com.mideto.remittance.utils.HUtils;

import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mideto.stub.State;

/** Settings, my info, side menu, notices, FAQ, contact, push inbox, events, invites, all services, check card. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Rebuilt in setUp for each test; host.server's state is seeded before screens open and
	 * inspected after they act.
	 */
	AppHost host;
	/**
	 * The stub server updates this member's phone, session and nickname, so assertions read them
	 * after the app acts; some tests also set its id fields directly.
	 */
	State.Member ada;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// Granting these up front keeps screens that check them from stopping at a permission
		// request.
		shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
		// Robolectric creates the service in-process; the next call registers its onBind(null)
		// binder so the app's bindService to this component connects to it.
		DroidXLibraryService service = Robolectric.setupService(DroidXLibraryService.class);
		shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(
				new ComponentName(AppHost.app(), DroidXLibraryService.class), service.onBind(null));
		// Seeds e-mail, phone, password and nickname; later tests expect "Ada" as the name and
		// 01012345678 as the unchanged phone.
		ada = host.server.state().addMember("ada@example.com", "01012345678", "secret-1", "Ada");
	}

	@After
	public void tearDown() throws Exception {
		// setUp builds a new host per test, so this one is stopped before the next test creates
		// its own.
		host.stop();
	}

	<T extends Activity> T open(Activity from, int viewId, Class<T> target) {
		// The click must happen first; the result is whatever host.follow gives for the target
		// class within the 10000 limit.
		from.findViewById(viewId).performClick();
		return host.follow(target, 10000);
	}

	/**
	 * Rows come from a server answer, so this waits until the adapter exists and has more than
	 * position rows (row 5 needs at least 6), then clicks with a null view and an id equal to the
	 * position.
	 */
	static void clickRow(ListView list, int position) {
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position, 10000);
		list.performItemClick(null, position, position);
	}

	/**
	 * Detail screens are fragments placed in rl_root_main; once the one there is of the wanted
	 * type, it is looked up again and returned, since the wait keeps no value.
	 */
	static Fragment shown(FragmentActivity activity, Class<? extends Fragment> type) {
		AppHost.waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.rl_root_main)), 10000);
		return activity.getSupportFragmentManager().findFragmentById(R.id.rl_root_main);
	}

	/**
	 * Only the latest toast is compared, so an earlier toast with the same text does not count
	 * once another has followed it.
	 */
	static void waitToast(String text) {
		AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/** The message of the dialog in front, once one is showing. */
	static String dialogText() {
		// Reads tv_dialog_content from the latest dialog, so the app's dialog layout must contain
		// that view.
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString();
	}

	/** The next activity the app starts (not created here: the login screen is another area's). */
	static Intent nextStarted() {
		// getNextStartedActivity removes the intent it returns, so the poll stores the first
		// non-null one in this array instead of calling again and losing it; a lambda cannot
		// assign a local, hence the one-element array.
		Intent[] next = new Intent[1];
		AppHost.waitFor(() -> (next[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, 10000);
		return next[0];
	}

	/** Lets the app take the answers already under way. */
	static void settle() {
		// Gives pending answers 500 to land before the test reads the screen.
		AppHost.runFor(500);
	}

	static String fetch(String url) throws Exception {
		// Plain HTTP request to the stub server; the status is read to choose the body stream,
		// error stream from 400 up.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			// Returns the status, a space and the body, e.g. "200 <html>…", which is why callers
			// check startsWith("200 ").
			return c.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// ---- 1. settings ---------------------------------------------------------------------------

	@Test
	public void marketingConsentAndLanguageAreKept() throws Exception {
		// Each settings test starts from the main screen as ada and taps ll_setting.
		ActivitySetting setting = open(host.openMain(ada), R.id.ll_setting, ActivitySetting.class);
		ListView list = setting.findViewById(R.id.lv_settinglist);
		// Row 0 is the push and marketing consent screen.
		clickRow(list, 0);
		View push = shown(setting, FragSettingDetail_Push.class).getView();
		CheckBox sms = push.findViewById(R.id.ckb_sms_reception);
		// Lets the stored consent load first; the boxes are only checked as enabled after that.
		settle();
		assertTrue(sms.isEnabled());
		// Turning SMS on saves at once; the str_tst_setting_content40 toast confirms the save.
		sms.performClick();
		waitToast(setting.getString(R.string.str_tst_setting_content40));

		// The change comes back on the next read.
		setting.onBackPressed();
		// Reopening reads the consent again, so a checked SMS box shows the server kept the
		// change.
		clickRow(setting.findViewById(R.id.lv_settinglist), 0);
		CheckBox again = shown(setting, FragSettingDetail_Push.class).getView().findViewById(R.id.ckb_sms_reception);
		AppHost.waitFor(again::isChecked, 10000);
		// App push was not touched and must stay unchecked.
		assertFalse(((CheckBox) again.getRootView().findViewById(R.id.ckb_app_push)).isChecked());

		setting.onBackPressed();
		// Row 1 is the language screen.
		clickRow(setting.findViewById(R.id.lv_settinglist), 1);
		View language = shown(setting, FragSettingDetail_Language.class).getView();
		((android.view.ViewGroup) language.findViewById(R.id.ll_header)).getChildAt(0).performClick();
		// btn1 confirms the language chosen by the first header entry, which the app stores as
		// "ko".
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		assertEquals("ko", HUtils.getLanguage(setting));
	}

	@Test
	public void consentBoxesStayDisabledWhenTheStoredConsentCannotBeLoaded() throws Exception {
		// Every consent read fails with this message, so the screen has nothing to fill the boxes
		// from.
		host.server.handle("getMarketingInfo", r -> {
			throw mideto.stub.Failure.badRequest("Try again later.");
		});
		ActivitySetting setting = open(host.openMain(ada), R.id.ll_setting, ActivitySetting.class);
		clickRow(setting.findViewById(R.id.lv_settinglist), 0);
		View push = shown(setting, FragSettingDetail_Push.class).getView();
		// The failure message reaches the user unchanged in the dialog.
		assertEquals("Try again later.", dialogText());
		assertFalse(push.findViewById(R.id.ckb_sms_reception).isEnabled());
		assertFalse(push.findViewById(R.id.ckb_app_push).isEnabled());
	}

	@Test
	public void termsOpenTheServersPagesAndVersionComesFromTheServer() throws Exception {
		MainActivity main = host.openMain(ada);
		// Set after the main screen opened but before settings, so the version screen's read sees
		// these values.
		host.server.state().setAppVersion("3.4.0", 210, 200);
		ActivitySetting setting = open(main, R.id.ll_setting, ActivitySetting.class);
		ListView list = setting.findViewById(R.id.lv_settinglist);
		// With a PIN the biometrics row comes in at 4, see biometricsRowShowsOnceThePinIsSet.
		clickRow(list, 5); // without a PIN: no biometrics row, terms are row 5
		View terms = shown(setting, FragSettingDetail_Terms.class).getView();
		// The third terms link opens a dialog holding a web_view rather than a new activity.
		terms.findViewById(R.id.rl_derms_link3).performClick();
		WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.web_view);
		String url = shadowOf(page).getLastLoadedUrl();
		// The page is served by the stub server, numbered 3 and asked for in the app's language,
		// en.
		assertEquals(host.server.url() + "terms/3?lang=en", url);
		assertTrue(fetch(url).startsWith("200 ") && fetch(url).contains("Electronic financial transactions terms"));
		// Closes the terms dialog so the back press below returns to the list.
		ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();

		setting.onBackPressed();
		// Row 6 is version info.
		clickRow(setting.findViewById(R.id.lv_settinglist), 6);
		View version = shown(setting, FragSettingDetail_VersionInfo.class).getView();
		TextView server = version.findViewById(R.id.tv_server_vesion_value);
		// The server version arrives asynchronously, so the text is awaited.
		AppHost.waitFor(() -> server.getText().toString().equals("3.4.0"), 10000);
		// With the server values set above the update button is expected to show.
		assertEquals(View.VISIBLE, version.findViewById(R.id.version_update).getVisibility());

		// MainActivity's revised-terms notice opens the terms directly.
		ActivitySetting direct = host.start(ActivitySetting.class, new Intent(main, ActivitySetting.class).putExtra("isTerms", true));
		// The isTerms extra skips the list and puts the terms fragment in place straight away.
		shown(direct, FragSettingDetail_Terms.class);
	}

	@Test
	public void biometricsRowShowsOnceThePinIsSet() throws Exception {
		// A stored PIN adds the biometrics row, shifting later rows.
		host.server.state().setPin(ada, "123456");
		ActivitySetting setting = open(host.openMain(ada), R.id.ll_setting, ActivitySetting.class);
		ListView list = setting.findViewById(R.id.lv_settinglist);
		AppHost.waitFor(() -> list.getAdapter() != null, 10000);
		// With the PIN: nine rows, and the biometrics label at index 4.
		assertEquals(9, list.getAdapter().getCount());
		assertEquals(setting.getString(R.string.bio_setting0), list.getAdapter().getItem(4));
	}

	@Test
	public void phoneNumberChangeWithTheSmsCodeLogsOut() throws Exception {
		ActivitySetting setting = open(host.openMain(ada), R.id.ll_setting, ActivitySetting.class);
		// Runs without a PIN, so row 4 is the phone change screen.
		View form = phoneForm(setting, "01099998888");
		// The code is read from the SMS the stub server recorded for the new number.
		String code = sentCode("01099998888");
		((EditText) form.findViewById(R.id.et_setting_changephone_certinum)).setText(code);
		form.findViewById(R.id.tv_next).performClick();

		// A successful change sends the user to log in again.
		assertEquals(ActivityLogIn.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("01099998888", ada.phone);
		// ada.session may already be null after logout; "" is then looked up instead, which keeps
		// containsKey from receiving null.
		assertFalse(host.server.state().sessions.containsKey(ada.session == null ? "" : ada.session));
		// The stored session preference is cleared too, not only the server's session.
		assertTrue(HUtils.isEmptyString(HUtils.getStringPreferences(setting, "mideto_session")));
	}

	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		ActivitySetting setting = open(host.openMain(ada), R.id.ll_setting, ActivitySetting.class);
		View form = phoneForm(setting, "01099998888");
		String code = sentCode("01099998888");
		((EditText) form.findViewById(R.id.et_setting_changephone_certinum)).setText(code.equals("000000") ? "111111" : "000000");
		form.findViewById(R.id.tv_next).performClick();

		// A refused code shows an error dialog; only its presence is checked.
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
		assertEquals("01012345678", ada.phone);
		// The session is left alone when the change fails.
		assertTrue(host.server.state().sessions.containsKey(ada.session));
	}

	/**
	 * Needs the no-PIN layout, since row 4 becomes biometrics once a PIN is set.
	 */
	View phoneForm(ActivitySetting setting, String newPhone) {
		clickRow(setting.findViewById(R.id.lv_settinglist), 4);
		View form = shown(setting, FragSettingDetail_ChangePhoneNumber.class).getView();
		((EditText) form.findViewById(R.id.et_setting_changephone_current)).setText(ada.phone);
		((EditText) form.findViewById(R.id.et_setting_changephone_change)).setText(newPhone);
		// Asks for the SMS code; the str_tv_setting_content42 toast shows the request went out
		// before the form is returned for the code step.
		form.findViewById(R.id.btn_setting_changephone_getcerti).performClick();
		waitToast(setting.getString(R.string.str_tv_setting_content42));
		return form;
	}

	String sentCode(String phone) {
		// Takes the first message sent to that number; the test fails with an exception if none
		// was sent.
		String sms = host.server.state().smsSent.get(phone).get(0);
		// Keeps only the digits, so a message "Code: 123456" gives "123456".
		return sms.replaceAll("\\D", "");
	}

	@Test
	public void withdrawalWithAReasonLeadsToContactUs() throws Exception {
		ActivitySetting setting = open(host.openMain(ada), R.id.ll_setting, ActivitySetting.class);
		// Row 7 is the withdrawal reason screen in the no-PIN layout.
		clickRow(setting.findViewById(R.id.lv_settinglist), 7);
		View reasons = shown(setting, FragSettingDetail_WithdrawalReason.class).getView();
		((android.widget.RadioButton) reasons.findViewById(R.id.withdrawal_reason2)).setChecked(true);
		// A reason is chosen first, so the next screen is the withdrawal screen.
		reasons.findViewById(R.id.btn_next).performClick();

		View withdrawal = shown(setting, FragSettingDetail_Withdrawal.class).getView();
		// Taps count once the member's main information has loaded; with no wallet balance it goes on.
		AppHost.waitFor(() -> {
			// Taps are repeated inside the poll because early taps are ignored; the activity
			// finishing marks the one that took.
			withdrawal.findViewById(R.id.tv_withdrawal).performClick();
			return setting.isFinishing();
		}, 10000);
		// Finishing settings leads to the contact screen.
		host.follow(ActivityContactUs.class, 10000);
	}

	@Test
	public void withdrawalWithoutAReasonIsRefused() throws Exception {
		ActivitySetting setting = open(host.openMain(ada), R.id.ll_setting, ActivitySetting.class);
		clickRow(setting.findViewById(R.id.lv_settinglist), 7);
		View reasons = shown(setting, FragSettingDetail_WithdrawalReason.class).getView();
		// No reason is checked, so next is refused with the withdrawal_reason10 toast.
		reasons.findViewById(R.id.btn_next).performClick();
		assertEquals(setting.getString(R.string.withdrawal_reason10), ShadowToast.getTextOfLatestToast());
		settle();
		// After settling, the reason screen is still in place, so nothing moved on in the
		// background.
		assertTrue(setting.getSupportFragmentManager().findFragmentById(R.id.rl_root_main)
				instanceof FragSettingDetail_WithdrawalReason);
	}

	// ---- 2.-3. my info, nickname, side menu --------------------------------------------------

	@Test
	public void nicknameChangeShowsInMyInfo() throws Exception {
		// My info is reached from main's my_info view.
		MyInfoActivity info = open(host.openMain(ada), R.id.my_info, MyInfoActivity.class);
		TextView name = info.findViewById(R.id.name);
		// The name arrives from the server, so it is awaited.
		AppHost.waitFor(() -> name.getText().toString().equals("Ada"), 10000);
		// An e-mail member's ID is labelled as an e-mail ID.
		assertEquals(View.VISIBLE, info.findViewById(R.id.mail_id).getVisibility());
		// The phone-ID label stays hidden for an e-mail member.
		assertEquals(View.GONE, info.findViewById(R.id.phone_id).getVisibility());
		NicknameActivity nickname = open(info, R.id.nickname, NicknameActivity.class);
		((EditText) nickname.findViewById(R.id.nickname)).setText("Ace");
		// Saving returns to my info, which follow awaits below.
		nickname.findViewById(R.id.btn_done).performClick();

		host.follow(MyInfoActivity.class, 10000);
		// The same TextView instance updates, so the existing my-info screen refreshes rather than
		// a new one showing it.
		AppHost.waitFor(() -> name.getText().toString().equals("Ace"), 10000);
		// The stub member holds the new nickname too.
		assertEquals("Ace", ada.nickname);
	}

	@Test
	public void sideMenuShowsLimitsAndLogsOutToTheGuest() throws Exception {
		MainActivity main = host.openMain(ada);
		// The side menu opens from main_info_menu.
		ActivityMyInfoDropMenu menu = open(main, R.id.main_info_menu, ActivityMyInfoDropMenu.class);
		TextView daily = menu.findViewById(R.id.txt_daily_limit_value);
		// The limit is awaited because it comes from the server; the expected text is the stub's
		// value with the KRW suffix.
		AppHost.waitFor(() -> daily.getText().toString().equals("5000000 KRW"), 10000);
		assertEquals(ada.email, ((TextView) menu.findViewById(R.id.txt_myinfo_user_email)).getText().toString());
		// Kept before logout, since the server may clear ada.session.
		String session = ada.session;
		menu.findViewById(R.id.img_logout).performClick();
		// btn1 confirms the logout dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();

		// The login screen opens over the menu; the user leaves it and the menu.
		assertEquals(ActivityLogIn.class.getName(), nextStarted().getComponent().getClassName());
		// The old session is gone from the server as well as the preferences.
		assertFalse(host.server.state().sessions.containsKey(session));
		assertTrue(HUtils.isEmptyString(HUtils.getStringPreferences(menu, "mideto_session")));
		// Leaving the menu returns to the same main screen instance, whose views are checked next.
		menu.onBackPressed();
		host.follow(MainActivity.class, 10000);
		// The dashboard is back to the guest's: the login button instead of the balance.
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_balance).getVisibility());
	}

	// ---- 4. notices, FAQ, contact us -------------------------------------------------------

	@Test
	public void noticesFaqAndContactsComeFromTheServer() throws Exception {
		MainActivity main = host.openMain(ada);
		// Contact us opens straight from main.
		ActivityContactUs contact = open(main, R.id.ll_contact_us, ActivityContactUs.class);
		android.view.ViewGroup desks = contact.findViewById(R.id.ll_header);
		// The desk numbers and country names come from the server; text joins all texts under
		// ll_header.
		AppHost.waitFor(() -> text(desks).contains("1588-0001") && text(desks).contains("Philippines"), 10000);
		// The loading animation leaves with the answer, so the screen takes touches again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// FAQ opens from the contact screen, over it.
		ActivityFAQ faq = open(contact, R.id.ll_faq, ActivityFAQ.class);
		ListView categories = faq.findViewById(R.id.lv_faqlist);
		// Row 1 is the "Account" category.
		clickRow(categories, 1);
		View detail = shown(faq, FragFaqDetailNew.class).getView();
		assertEquals("Account", ((TextView) detail.findViewById(R.id.tv_faq_detail_title)).getText().toString());
		assertTrue(text(detail).contains("How do I change my phone number?"));

		// Started directly with an empty intent; the page URL uses the app language.
		ActivityNotice notice = host.start(ActivityNotice.class, new Intent());
		WebView page = notice.findViewById(R.id.wv_notice);
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals(host.server.url() + "app/notice-android/en", url);
		assertTrue(fetch(url).contains("Service hours over the holidays"));
	}

	@Test
	public void answersArrivingAfterTheirScreensAreGoneAreDropped() throws Exception {
		// Both handlers below block on this latch until it is released; if it is not released
		// within 10 seconds they answer null.
		java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
		host.server.handle("onGetCsInfo", r -> answer.await(10, java.util.concurrent.TimeUnit.SECONDS)
				? mideto.stub.Json.obj("csInfoList", java.util.List.of(mideto.stub.Json.obj("countryCode", "PH", "countryName", "Philippines", "csNumber", "1588-0001"))) : null);
		host.server.handle("onFaqGetListNew", r -> answer.await(10, java.util.concurrent.TimeUnit.SECONDS)
				? mideto.stub.Json.obj("categoriesList", java.util.List.of()) : null);
		MainActivity main = host.openMain(ada);
		ActivitySetting setting = open(main, R.id.ll_setting, ActivitySetting.class);
		clickRow(setting.findViewById(R.id.lv_settinglist), 0);
		View push = shown(setting, FragSettingDetail_Push.class).getView();
		settle();
		// Holds the answer to the consent save, so it too arrives only after its screen is gone.
		java.util.concurrent.CountDownLatch saved = host.hold("memberInfo");
		push.findViewById(R.id.ckb_sms_reception).performClick();
		// Leaves settings while the save is still held.
		setting.onBackPressed();
		ActivityContactUs contact = open(main, R.id.ll_contact_us, ActivityContactUs.class);
		ActivityFAQ faq = open(contact, R.id.ll_faq, ActivityFAQ.class);
		// Contact is already behind FAQ, so it is only stopped and destroyed; FAQ is in front, so
		// it is paused first.
		for (org.robolectric.android.controller.ActivityController<? extends Activity> c : host.controllers)
			if (c.get() == contact)
				c.stop().destroy();
			else if (c.get() == faq)
				c.pause().stop().destroy();
		// Counted before the answers are released, so any toast they cause would show as a
		// difference.
		int toasts = ShadowToast.shownToastCount();
		answer.countDown();
		saved.countDown();
		// No new toast after all three answers land means they were dropped by the gone screens.
		settle();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/**
	 * Flattens a view tree: a TextView gives its text, a ViewGroup joins its children each
	 * followed by '|', and any other view gives "". A group holding "PH" and "1588-0001" gives
	 * "PH|1588-0001|".
	 */
	static String text(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				sb.append(text(((android.view.ViewGroup) v).getChildAt(i))).append('|');
		return sb.toString();
	}

	// ---- 5. push inbox, events, web pages ---------------------------------------------------

	@Test
	public void pushInboxAndEventsOpenTheirPages() throws Exception {
		// One inbox message, so the list is expected to hold exactly one row.
		host.server.state().addPush(ada, "Your remittance has arrived\nRecipient: Binh");
		// The banner runs from yesterday to 30 days ahead, so it is current today; dates use
		// State.DAY's format.
		String start = java.time.LocalDate.now().minusDays(1).format(State.DAY);
		String end = java.time.LocalDate.now().plusDays(30).format(State.DAY);
		// INT_WEB with a stub-server URL; the last argument is the time in seconds.
		host.server.state().addBanner("EVENT", "Coupon week", start, end, "INT_WEB", host.server.url() + "web/event/9",
				System.currentTimeMillis() / 1000);
		MainActivity main = host.openMain(ada);
		PushListActivity inbox = open(main, R.id.push, PushListActivity.class);
		ListView messages = inbox.findViewById(R.id.listView);
		AppHost.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1, 10000);
		// Finishing the inbox brings main back for the next follow.
		inbox.finish();

		EventActivity events = open(host.follow(MainActivity.class, 10000), R.id.rl_event, EventActivity.class);
		ListView list = events.findViewById(R.id.event_list);
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
		// Other banners may be listed, so the row is found by its title.
		int position = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if ("Coupon week".equals(((Res_getBanner_list.BannerList) list.getAdapter().getItem(i)).getTitle()))
				position = i;
		list.performItemClick(null, position, position);
		WebActivity web = host.follow(WebActivity.class, 10000);
		WebView page = web.findViewById(R.id.web_view);
		assertEquals(host.server.url() + "web/event/9", shadowOf(page).getLastLoadedUrl());
		// The web view is given the user agent string "app".
		assertEquals("app", page.getSettings().getUserAgentString());
	}

	// ---- 6. invite friends -----------------------------------------------------------------

	@Test
	public void inviteLinkCarriesTheReferralCodeAndFriendsAreListed() throws Exception {
		InviteFriendsActivity invite = open(host.openMain(ada), R.id.invite_friends, InviteFriendsActivity.class);
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy view may not be ready yet; a NullPointerException means not yet, and the poll
		// retries until the clipboard has a clip.
		AppHost.waitFor(() -> {
			try {
				invite.findViewById(R.id.copy).performClick();
			} catch (NullPointerException notYet) {
				return false;
			}
			return clipboard.hasPrimaryClip();
		}, 10000);
		String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		// The copied text names the referral code after "my code ".
		java.util.regex.Matcher code = java.util.regex.Pattern.compile("my code (\\w+)").matcher(text);
		assertTrue(text, code.find());
		// The shared link, opened on a phone, carries the code back to the app.
		String link = text.substring(text.lastIndexOf(' ') + 1);
		// Resolves the link through Firebase Dynamic Links and reads the deep link it carries.
		android.net.Uri deep = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance()
				.getDynamicLink(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))).getResult().getLink();
		assertEquals(code.group(1), deep.getQueryParameter("friend"));

		State.Member friend = host.server.state().addMember("bo@example.com", "01055556666", "secret-2", "Bo");
		// A member whose partnerCode equals the code counts as a friend invited by ada.
		friend.partnerCode = code.group(1);
		InviteFriendsListActivity list = open(invite, R.id.toolbar_sub_menu_img, InviteFriendsListActivity.class);
		// The friends list opens over the invite screen, which stays open.
		assertFalse(invite.isFinishing());
		ListView friends = list.findViewById(R.id.list);
		AppHost.waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1, 10000);
	}

	// ---- 7.-8. all services, check card ------------------------------------------------------

	@Test
	public void allServicesOpenTheirScreens() throws Exception {
		AllServiceActivity all = open(host.openMain(ada), R.id.service_more, AllServiceActivity.class);
		all.findViewById(R.id.remittance).performClick();
		// Read right after the click with no wait, so the remittance screen's start is expected at
		// once.
		Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(RemittanceCostCommonActivity.class.getName(), next.getComponent().getClassName());
		all.findViewById(R.id.wallet_history).performClick();
		// Wallet history shows the main_popup0 dialog for ada instead of opening a screen.
		assertEquals(all.getString(R.string.main_popup0), dialogText());
	}

	@Test
	public void checkCardPageCallbackOpensThePhotoStep() throws Exception {
		State st = host.server.state();
		// Seeds what the card screen needs here: card service switched on, a resident ID with its
		// photo done, an account and a PIN.
		st.addProperty("card_service_activation", "true", null);
		ada.idType = "RESIDENT";
		ada.idPhotoStatus = "ID_PHOTO_ACTIVATION_COMPLETE";
		st.addAccount(ada, "088", "신한", "Shinhan", "110123456789");
		st.setPin(ada, "123456");
		CardActivity card = open(host.openMain(ada), R.id.main_card, CardActivity.class);
		WebView web = card.findViewById(R.id.web_view);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page URL carries the member's seq, session and language.
		assertEquals(host.server.url() + "web/card?memberSeq=" + ada.seq + "&session=" + ada.session + "&lang=en", url);

		// The page links to the ID-card step; the app takes that callback over.
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("id=\"idcard\" href=\"([^\"]+)\"").matcher(fetch(url));
		// The card page holds an anchor with id "idcard" whose href is the app callback.
		assertTrue(link.find());
		// true means the app took the URL itself instead of the web view loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(CardPhotoIDCardActivity.class.getName(), started.intent.getComponent().getClassName());
		// The photo step is started for a result with request code 3214.
		assertEquals(3214, started.requestCode);
		Req_card request = (Req_card) started.intent.getSerializableExtra("Req_card");
		// The photo step is told to upload to the stub server's card/photo path.
		assertEquals(host.server.url() + "card/photo", request.getServer_url());
		assertEquals("KR", request.getMemberNationalityCode());

		// The photo step answers (KycTest runs it); the app lands on the page the callback URL names.
		Res_card received = new com.google.gson.Gson().fromJson("{resultCode:'0',resultMessage:'Received.'}", Res_card.class);
		// Delivers the photo step's answer as if it had finished with RESULT_OK.
		shadowOf(card).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("Res_card", received));
		String done = shadowOf(web).getLastLoadedUrl();
		// The result code and message are put into the done page's query.
		assertEquals(host.server.url() + "web/card/done?resultCode=0&resultMessage=Received.", done);
		assertTrue(fetch(done).startsWith("200 ") && fetch(done).contains("Your photo has been received."));
	}
}
