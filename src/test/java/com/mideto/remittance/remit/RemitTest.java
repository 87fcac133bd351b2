/*
 * Runs the overseas remittance screens against the test server held by AppHost, reading and
 * changing the server's State directly for setup and checks. setUp grants permissions, binds
 * DroidXLibraryService, marks the app as signed, initialises the Facebook SDK and stores
 * preferences. start() then launches the app, as a member when one is given. The helpers quote,
 * fill in the recipient, send and type the PIN, in that order, each waiting through until(), which
 * advances the main looper. The tests check both the screens and the server's state afterwards:
 * remittances, wallet and bank balances, coupons, favourites and the passport date.
 */
package com.mideto.remittance.remit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Button;
import com.mideto.remittance.activities.EnterPinActivity;
import com.mideto.remittance.activities.RemittanceCostCommonActivity;
import com.mideto.remittance.activities.RemittanceEstimateActivity;
import com.mideto.remittance.activities.RemittanceRecipientActivity;
import com.mideto.remittance.activities.RemittanceResultActivity;
import com.melvivio.nfilter.PlainKeypadView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.mideto.remittance.AppHost;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mideto.remittance.activities.RecipientListActivity;
import com.mideto.remittance.activities.ModifyFavoriteActivity;
import com.mideto.remittance.activities.RegisterFavoriteActivity;
import com.mideto.remittance.adapter.RemittanceContryAdapter;
import com.mideto.remittance.network.model.Req_RecipientFavorite;
import com.mideto.remittance.network.model.Res_RecipientFavoriteList;
import com.mideto.remittance.activities.RemittanceCostActivity;
import com.mideto.remittance.base.BaseApplication;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.model.RecipientField;
import com.mideto.remittance.network.model.Req_RegsterFavorite;
import com.mideto.remittance.network.model.Req_EstimateRemittance;
import com.mideto.remittance.activities.RemittanceWithdrawActivity;
import java.util.ArrayList;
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
import java.time.LocalDate;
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
		// The service is created by Robolectric, and its binder is returned for any bind to that
		// component, so the app connects without a running service.
		DroidXLibraryService service = Robolectric.setupService(DroidXLibraryService.class);
		shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(
				new ComponentName(AppHost.app(), DroidXLibraryService.class), service.onBind(null));
		Context app = AppHost.app();
		// The app as installed is signed (the PIN screen's biometric check reads the signature).
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x00})};
		// The Facebook SDK's init provider (library manifests are not merged here) would start it.
		FacebookSdk.setApplicationId("1234567890");
		FacebookSdk.setClientToken("test-client-token");
		// Automatic app-event logging is switched off before the SDK is initialised.
		FacebookSdk.setAutoLogAppEventsEnabled(false);
		FacebookSdk.sdkInitialize(app);
		// Written before any activity starts, so the first screens launched already read them.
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
		// A null member leaves no session stored, so the app starts as a guest.
		if (m != null) {
			// The session is stored encrypted with HUtils.encrypt and its key, next to the
			// member's sequence.
			HUtils.setStringPreferences(AppHost.app(), "mideto_session", HUtils.encrypt(m.session, "xhpsSession"));
			HUtils.setStringPreferences(AppHost.app(), "mideto_memseq", m.seq);
		}
		host.start(ActivityIntro.class, new Intent(Intent.ACTION_MAIN));
		// Waits twice the usual time for the launch chain to reach MainActivity.
		return host.follow(MainActivity.class, 20000);
	}

	/** Lets time pass on the main looper (debounced quotes) while the stand-in answers. */
	static void until(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			// After 15 seconds of wall-clock time the wait fails instead of hanging the test.
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("timed out");
			// idleFor moves the looper's clock ahead by 100 ms and runs whatever falls due, so
			// delayed posts such as debounced quotes fire. The short real sleep lets the server's
			// threads answer.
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
		// Focus comes first, as it would when the member taps the field.
		e.requestFocus();
		e.setText(text);
	}

	/** Picks a row of the list dialog in front. */
	static void pick(int position) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = d.findViewById(R.id.list);
		// No view is passed; the click is dispatched by position and item id.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}


	/** A member ready to send: ID verified, a passport, a bank account, a wallet balance and a PIN. */
	State.Member member() {
		State.Member m = st.addMember("ana@example.com", "01022223333", "secret-1", "Ana");
		m.idType = "ALIEN_REGISTRATION";
		m.idPhotoStatus = "ID_PHOTO_ACTIVATION_COMPLETE";
		m.havePassport = true;
		// Three years ahead, in the server's day format, so the passport is valid; the expiry test
		// moves it into the past.
		m.passportExpireDate = LocalDate.now().plusYears(3).format(State.DAY);
		m.nationality = "PH";
		st.addAccount(m, "004", "국민은행", "KB Kookmin Bank", "12345678901234");
		// 500,000 won in the wallet, the balance quote() expects unless a test spends some first.
		st.addMovement(m, 500_000, "CHG", "first charge");
		st.setPin(m, "123456");
		// Called for every member, so the PIN screen can fetch its key.
		serveKeypadKeys();
		return m;
	}

	/**
	 * The PIN screen's key (onEccKey) is served by the accounts/PIN area; where this build has no
	 * handler for it yet, the test hands out keys the same way (State.issueKeypadKey).
	 */
	@SuppressWarnings("unchecked")
	void serveKeypadKeys() {
		try {
			java.lang.reflect.Field f = mideto.stub.StubServer.class.getDeclaredField("handlers");
			f.setAccessible(true);
			// The server's handler map is private and is read by reflection. A handler is added
			// only when none is registered for onEccKey, so an existing one is kept.
			if (!((java.util.Map<String, Object>) f.get(host.server)).containsKey("onEccKey"))
				host.server.handle("onEccKey", r -> mideto.stub.Json.obj("public_key", st.issueKeypadKey()[1]));
		} catch (ReflectiveOperationException e) {
			// A missing field or refused access fails the setup at once.
			throw new IllegalStateException(e);
		}
	}

	/** Types the PIN on the keypad of the PIN screen in front. */
	void typePin(String pin) {
		// Follows the PIN screen the app opens; after a refused PIN, the next call picks up the
		// screen that is shown again.
		EnterPinActivity screen = host.follow(EnterPinActivity.class, 10000);
		// Waits until a visible keypad is among the screen's content views.
		until(() -> keypad(screen) != null);
		PlainKeypadView keypad = keypad(screen);
		// Each digit is clicked on the key whose label is that digit.
		for (char c : pin.toCharArray())
			key(keypad, String.valueOf(c)).performClick();
	}

	static PlainKeypadView keypad(Activity a) {
		// Only direct children of the content view are searched, and a hidden keypad is skipped;
		// the result is null when none is visible.
		ViewGroup content = a.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof PlainKeypadView && content.getChildAt(i).getVisibility() == View.VISIBLE)
				return (PlainKeypadView) content.getChildAt(i);
		return null;
	}

	static View key(ViewGroup g, String label) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof Button && label.equals(((Button) v).getText().toString()))
				return v;
			// Depth first: a matching button in an earlier subtree wins over later children, and
			// the result is null when no button carries the label.
			if (v instanceof ViewGroup && key((ViewGroup) v, label) != null)
				return key((ViewGroup) v, label);
		}
		return null;
	}

	/** The input of a recipient field row (tagged with its field code). */
	static EditText field(Activity a, String code) {
		// A row is found by its field-code tag, then the input inside that row is returned.
		return a.findViewById(R.id.ll_recipient_fields).findViewWithTag(code).findViewById(R.id.et_input);
	}

	/** Quotes 100,000 KRW to the Philippines by bank transfer through BDO on the quote screen, from a wallet holding balance. */
	RemittanceCostCommonActivity quote(MainActivity main, String balance) {
		main.findViewById(R.id.international_send).performClick();
		RemittanceCostCommonActivity cost = host.follow(RemittanceCostCommonActivity.class, 10000);
		// The quote starts with the peso and the wallet as defaults, and both must be loaded
		// before anything is chosen.
		until(() -> text(cost, R.id.tv_receive_country).equals("PHP") && text(cost, R.id.tv_selected_bank).equals("Wallet"));
		assertEquals(balance, text(cost, R.id.account_balance));
		cost.findViewById(R.id.tv_remittance_option).performClick();
		// The first remittance option, which makes the service-center choice appear.
		pick(0);
		until(() -> cost.findViewById(R.id.tv_select_mto_center).getVisibility() == View.VISIBLE);
		cost.findViewById(R.id.tv_select_mto_center).performClick();
		pick(0);
		type(cost, R.id.et_info_send, "100000");
		// (100,000 - 5,000 fee) / 24.5 = 3,877.55, shown as 3,877.
		until(() -> text(cost, R.id.et_info_receive).equals("3,877"));
		assertEquals(" : 5,000", text(cost, R.id.tv_transfer_fee));
		return cost;
	}

	/** Fills the recipient form of a bank transfer and goes on. */
	static void fillRecipient(Activity form, String account) {
		// The recipient fields come from the server; the account-number row marks them as loaded.
		until(() -> form.findViewById(R.id.ll_recipient_fields).findViewWithTag("accountNumber") != null);
		field(form, "recipientFirstName").setText("MARIA");
		field(form, "recipientLastName").setText("SANTOS");
		field(form, "accountNumber").setText(account);
		// The purpose is a sender field chosen from a list, and its first entry is taken.
		form.findViewById(R.id.ll_sender_fields).findViewWithTag("remittancePurpose").findViewById(R.id.tv_select).performClick();
		pick(0);
		// With an empty account number, the form stays in front and flags that row instead of
		// going on.
		form.findViewById(R.id.btn_estimate_next).performClick();
	}

	/** Waits for the estimate screen and its status check, then sends. */
	RemittanceEstimateActivity send() throws Exception {
		RemittanceEstimateActivity estimate = host.follow(RemittanceEstimateActivity.class, 10000);
		// The estimate's content is a fragment in rl_root_main that appears after the activity
		// starts.
		until(() -> estimate.getSupportFragmentManager().findFragmentById(R.id.rl_root_main) != null);
		Object fragment = estimate.getSupportFragmentManager().findFragmentById(R.id.rl_root_main);
		// certiStatus is private. Its value turning non-null marks the answer of the status check,
		// which is awaited before the send button is pressed.
		java.lang.reflect.Field status = fragment.getClass().getDeclaredField("certiStatus");
		status.setAccessible(true);
		until(() -> {
			try {
				return status.get(fragment) != null;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
		// Sending leads to the PIN screen, or first to the passport date picker when the passport
		// has expired.
		estimate.findViewById(R.id.btn_remittance_send).performClick();
		return estimate;
	}

	@Test
	public void guestChecksTheRateFromTheLoginScreen() throws Exception {
		// No member, so the guest reaches the main screen without a session.
		start(null);
		// What the login screen's rate link starts.
		ActivityEstimateRenew rate = host.start(ActivityEstimateRenew.class, new Intent(AppHost.app(), ActivityEstimateRenew.class));
		until(() -> text(rate, R.id.tv_receive_country).equals("PHP"));

		type(rate, R.id.et_info_send, "100000");
		// (100,000 - 5,000 fee) / 24.5 KRW per peso
		until(() -> text(rate, R.id.et_info_receive).equals("3,877"));
		assertEquals("24.50 KRW = 1 PHP", text(rate, R.id.tv_rate));

		rate.findViewById(R.id.ll_receive_country).performClick();
		// Row 2 of the country list switches the quote to the dong.
		pick(2);
		// (100,000 - 4,000) / 0.0565 KRW per dong, quoted per 100 dong
		until(() -> text(rate, R.id.et_info_receive).equals("1,699,115"));
		assertEquals("5.65 KRW = 100 VND", text(rate, R.id.tv_rate));

		// 5,000 is under the 10,000 won minimum, so the limit notice appears.
		type(rate, R.id.et_info_send, "5000");
		until(() -> rate.findViewById(R.id.tv_send_limit).getVisibility() == View.VISIBLE);
		assertTrue(text(rate, R.id.tv_send_limit).endsWith("10,000 KRW"));
	}

	@Test
	public void memberQuotesAndSendsToANewRecipientFromTheWallet() throws Exception {
		State.Member m = member();
		// A 1,000 won amount coupon the member holds, which this send leaves unused.
		st.addCoupon(m, "1,000 KRW off", "AMOUNT", "1000", "NEW", 30);
		RemittanceCostCommonActivity cost = quote(start(m), "500,000");
		// A coupon is there: the first press points at it, the second goes on without it.
		cost.findViewById(R.id.tv_next).performClick();
		// The first press only shows the coupon tooltip.
		until(() -> cost.findViewById(R.id.tooltip).getVisibility() == View.VISIBLE);
		cost.findViewById(R.id.tv_next).performClick();

		RemittanceRecipientActivity form = host.follow(RemittanceRecipientActivity.class, 10000);
		// The form repeats the amount sent, in won.
		assertEquals("100,000 KRW", text(form, R.id.tv_estimate_deposit_amount));
		fillRecipient(form, "0012345678");
		RemittanceEstimateActivity estimate = send();
		assertEquals("MARIA SANTOS", text(estimate, R.id.tv_estimate_recipient_name));
		// The estimate carries the same 3,877 pesos as the quote.
		assertEquals("3,877 PHP", text(estimate, R.id.tv_estimate_receive_amount));

		// 654321 is not the member's PIN, which is 123456.
		typePin("654321");
		// A wrong PIN is refused: the PIN screen comes back and nothing is sent.
		typePin("123456");
		RemittanceResultActivity result = host.follow(RemittanceResultActivity.class, 10000);
		assertTrue(result.findViewById(R.id.btn_remittance_done) != null);
		// Exactly one remittance, despite the refused PIN.
		assertEquals(1, st.remittances.size());
		assertEquals("COMPLETE", st.remittances.get(0).status);
		assertEquals(3877, st.remittances.get(0).toAmount);
		// 500,000 - 100,000 = 400,000, since the 5,000 fee is inside the amount sent.
		assertEquals(400_000, m.walletBalance());
		// useYn "N": the coupon that was passed over stays unused.
		assertEquals("N", m.coupons.get(0).useYn);
	}

	@Test
	public void aWalletShortOfTheAmountIsToppedUpFromTheOpenBankingMainAccount() throws Exception {
		State.Member m = member();
		// 500,000 - 460,000 leaves 40,000 in the wallet, 60,000 short of the 100,000 quoted.
		st.addMovement(m, -460_000, "REM", "an earlier remittance");
		State.Account main = m.accounts.get(0);
		// An AUTO main account holding 300,000 won can fill the shortfall.
		main.accountType = "AUTO";
		main.main = true;
		st.setBankBalance(main, 300_000);
		quote(start(m), "40,000").findViewById(R.id.tv_next).performClick();
		fillRecipient(host.follow(RemittanceRecipientActivity.class, 10000), "0012345678");
		send();
		typePin("123456");
		host.follow(RemittanceResultActivity.class, 10000);
		assertEquals("COMPLETE", st.remittances.get(0).status);
		// The 60,000 short came from the main account through the wallet.
		assertEquals(0, m.walletBalance());
		// 300,000 - 60,000 = 240,000, while the wallet goes 40,000 + 60,000 - 100,000 = 0.
		assertEquals(240_000, st.bankBalance(main));
	}

	/** Saves a favourite as the register screen does (its request, sent with the app's client). */
	void saveFavorite(State.Member m) throws Exception {
		// The register screen's request, filled in for the same recipient the other tests use.
		Req_RegsterFavorite req = new Req_RegsterFavorite();
		req.setMemberSeq(m.seq);
		req.setToCountryCode("PH");
		req.setToCurrencyCode("PHP");
		req.setRemittanceOption("BANK_TRANSFER");
		req.setMtoProviderCode("BDO");
		// The single quotes make the account a quoted string in Gson's lenient JSON.
		req.setRecipientFieldList(fields("'0012345678'"));
		BaseApplication app = (BaseApplication) AppHost.app();
		// Sent synchronously with Retrofit's execute; it must succeed for the list checks that
		// follow.
		assertTrue(RestClient.getService15(app, app).onRegisterFavorite(req).execute().isSuccessful());
	}

	/** A bank-transfer recipient's fields with the account number given. */
	static ArrayList<RecipientField> fields(String account) {
		// Lenient JSON with unquoted names and values. The account is pasted in as given, so the
		// caller supplies its quotes, and "''" yields an empty number.
		return new Gson().fromJson("[{fieldCode:recipientFirstName,fieldValue:MARIA},{fieldCode:recipientLastName,fieldValue:SANTOS},"
				+ "{fieldCode:accountNumber,fieldValue:" + account + "},{fieldCode:remittancePurpose,fieldValue:SAVINGS}]",
				new TypeToken<ArrayList<RecipientField>>() {}.getType());
	}

	/** A row of the list shown (the favourites list has the "add" row on top). */
	/** The saved recipients, opened from the overseas quote's menu once the quote has the wallet. */
	RecipientListActivity savedRecipients(MainActivity main) {
		main.findViewById(R.id.international_send).performClick();
		RemittanceCostCommonActivity cost = host.follow(RemittanceCostCommonActivity.class, 10000);
		// The quote must have loaded the wallet before its toolbar menu is used.
		until(() -> text(cost, R.id.tv_selected_bank).equals("Wallet"));
		cost.findViewById(R.id.toolbar_sub_menu_img).performClick();
		RecipientListActivity recipients = host.follow(RecipientListActivity.class, 10000);
		// The list's adapter is set once the saved recipients have loaded.
		until(() -> ((ListView) recipients.findViewById(R.id.listView)).getAdapter() != null);
		return recipients;
	}

	static View row(ListView list, int position) {
		// A fresh row built by the adapter, not the on-screen child, so it can be used whether or
		// not the list has been laid out.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void memberSendsToAFavouriteDeletesItAndSendsAgainToTheRecentOne() throws Exception {
		State.Member m = member();
		MainActivity main = start(m);
		// Saved through the app's client after start(m) has stored the session.
		saveFavorite(m);
		ListView favorites = savedRecipients(main).findViewById(R.id.listView);
		// Two rows: the add row on top and the saved favourite at position 1.
		until(() -> favorites.getAdapter().getCount() == 2);
		assertEquals("MARIA SANTOS", ((TextView) row(favorites, 1).findViewById(R.id.tv_item_favorite_recipient_name)).getText().toString());

		row(favorites, 1).findViewById(R.id.favorite_remittance).performClick();
		RemittanceCostActivity favoriteCost = host.follow(RemittanceCostActivity.class, 10000);
		until(() -> text(favoriteCost, R.id.tv_selected_bank).equals("Wallet"));
		type(favoriteCost, R.id.et_info_send, "200000");
		// (200,000 - 5,000) / 24.5 = 7,959.18, shown as 7,959.
		until(() -> text(favoriteCost, R.id.et_info_receive).equals("7,959"));
		favoriteCost.findViewById(R.id.tv_next).performClick();
		send();
		typePin("123456");
		host.follow(RemittanceResultActivity.class, 10000);
		// 500,000 - 200,000 = 300,000.
		assertEquals(300_000, m.walletBalance());
		assertEquals("MARIA SANTOS", st.remittances.get(0).recipientName);

		// Back on the saved recipients: the favourite is deleted, and the recent one is sent to again
		// through the recipient form, filled in.
		host.top().findViewById(R.id.btn_remittance_done).performClick();
		// Done returns to the main screen, from which the saved recipients are opened again.
		RecipientListActivity list = savedRecipients(host.follow(MainActivity.class, 10000));
		until(() -> ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount() == 2);
		row(list.findViewById(R.id.listView), 1).findViewById(R.id.delete).performClick();
		// btn1 confirms the deletion in the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		// Only the add row is left.
		until(() -> ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount() == 1);

		list.findViewById(R.id.recent).performClick();
		// The one recent recipient is the favourite that was just sent to.
		until(() -> ((ListView) list.findViewById(R.id.recentListView)).getAdapter().getCount() == 1);
		row(list.findViewById(R.id.recentListView), 0).findViewById(R.id.favorite_remittance).performClick();
		RemittanceCostActivity recentCost = host.follow(RemittanceCostActivity.class, 10000);
		until(() -> text(recentCost, R.id.tv_selected_bank).equals("Wallet"));
		type(recentCost, R.id.et_info_send, "100000");
		until(() -> text(recentCost, R.id.et_info_receive).equals("3,877"));
		recentCost.findViewById(R.id.tv_next).performClick();
		RemittanceRecipientActivity form = host.follow(RemittanceRecipientActivity.class, 10000);
		until(() -> form.findViewById(R.id.ll_recipient_fields).findViewWithTag("accountNumber") != null);
		// The recent recipient's account number is already filled in, so the form goes on without
		// typing.
		assertEquals("0012345678", field(form, "accountNumber").getText().toString());
		form.findViewById(R.id.btn_estimate_next).performClick();
		send();
		typePin("123456");
		host.follow(RemittanceResultActivity.class, 10000);
		assertEquals(2, st.remittances.size());
		// The two sends of 200,000 and 100,000 leave 200,000 of the 500,000.
		assertEquals(200_000, m.walletBalance());
	}

	@Test
	public void memberRegistersAFavouriteAndChangesIt() throws Exception {
		State.Member m = member();
		ListView favorites = savedRecipients(start(m)).findViewById(R.id.listView);
		// Row 0 is the add row, which opens the register screen.
		row(favorites, 0).performClick();

		// The register screen: Philippines/PHP, bank transfer, BDO, then the recipient's fields.
		RegisterFavoriteActivity register = host.follow(RegisterFavoriteActivity.class, 10000);
		// Its destinations (onRemittanceCoverage2) load first.
		long t = System.currentTimeMillis();
		// Gives the register screen one second to load its destinations.
		until(() -> System.currentTimeMillis() - t > 1000);
		register.findViewById(R.id.tv_select_country).performClick();
		ListView countries = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		int ph = 0;
		// The peso's row is found by its currency code rather than by a fixed position.
		while (!"PHP".equals(((RemittanceContryAdapter.CountryCurrency) countries.getItemAtPosition(ph)).getCurrencyCode()))
			ph++;
		pick(ph);
		register.findViewById(R.id.tv_select_remittance_option).performClick();
		pick(0);
		until(() -> register.findViewById(R.id.tv_select_mto_center).getVisibility() == View.VISIBLE);
		register.findViewById(R.id.tv_select_mto_center).performClick();
		pick(0);
		// The favourite screens hold their field rows in lay_container, not ll_recipient_fields,
		// and favoriteField reads them there.
		until(() -> register.findViewById(R.id.lay_container).findViewWithTag("accountNumber") != null);
		favoriteField(register, "recipientFirstName").setText("MARIA");
		favoriteField(register, "recipientLastName").setText("SANTOS");
		favoriteField(register, "accountNumber").setText("0012345678");
		register.findViewById(R.id.ll_sender_fields).findViewWithTag("remittancePurpose").findViewById(R.id.tv_select).performClick();
		pick(0);
		register.findViewById(R.id.tv_register_favorite).performClick();
		host.follow(RecipientListActivity.class, 10000);
		// The list reloads with the new favourite after the register screen closes.
		until(() -> favorites.getAdapter().getCount() == 2);

		// Edited through the modify screen, after the confirmation.
		row(favorites, 1).findViewById(R.id.update).performClick();
		// Changing a favourite is confirmed in a dialog before the modify screen opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		ModifyFavoriteActivity modify = host.follow(ModifyFavoriteActivity.class, 10000);
		until(() -> modify.findViewById(R.id.lay_container).findViewWithTag("accountNumber") != null);
		assertEquals("0012345678", favoriteField(modify, "accountNumber").getText().toString());
		favoriteField(modify, "accountNumber").setText("0099887766");
		modify.findViewById(R.id.tv_register_favorite).performClick();
		host.follow(RecipientListActivity.class, 10000);

		Req_RecipientFavorite req = new Req_RecipientFavorite();
		req.setMemberSeq(m.seq);
		// The favourite's sequence is taken from the list item at position 1.
		req.setFavoriteSeq(((Res_RecipientFavoriteList.FavoriteRecipient) favorites.getItemAtPosition(1)).getFavoriteSeq());
		BaseApplication app = (BaseApplication) AppHost.app();
		// The server's copy of the favourite, serialised back to JSON so it can be checked by
		// substring.
		String held = new Gson().toJson(RestClient.getService15(app, app).onRecipientFavoriteDetail(req).execute().body());
		// The JSON doubles as the failure message, so a mismatch shows what the server held.
		assertTrue(held, held.contains("0099887766") && held.contains("MARIA") && held.contains("BDO Unibank"));
		// The list reloads behind its loading animation.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The input of a field row on the favourite screens. */
	static EditText favoriteField(Activity a, String code) {
		return a.findViewById(R.id.lay_container).findViewWithTag(code).findViewById(R.id.et_input);
	}

	@Test
	public void memberPaysFromAKwangjuAccountByManualDepositAndWaitsForIt() throws Exception {
		State.Member m = member();
		// A second account, picked through the stored preference below.
		State.Account kwangju = st.addAccount(m, "034", "광주은행", "Kwangju Bank", "91012345678");
		// The account chosen on an earlier visit of the quote screen.
		HUtils.setStringPreferences(AppHost.app(), "PRE_ACCOUNT_SEQ", kwangju.seq);
		MainActivity main = start(m);
		main.findViewById(R.id.international_send).performClick();
		RemittanceCostCommonActivity cost = host.follow(RemittanceCostCommonActivity.class, 10000);
		// The stored account sequence makes the quote start on this account rather than the
		// wallet.
		until(() -> text(cost, R.id.tv_selected_bank).equals("Kwangju Bank"));
		cost.findViewById(R.id.tv_remittance_option).performClick();
		pick(0);
		until(() -> cost.findViewById(R.id.tv_select_mto_center).getVisibility() == View.VISIBLE);
		cost.findViewById(R.id.tv_select_mto_center).performClick();
		pick(0);
		type(cost, R.id.et_info_send, "100000");
		until(() -> text(cost, R.id.et_info_receive).equals("3,877"));
		cost.findViewById(R.id.tv_next).performClick();
		fillRecipient(host.follow(RemittanceRecipientActivity.class, 10000), "0012345678");

		// Automatic withdrawal needs open banking; the manual deposit is free of the fee during the event.
		RemittanceWithdrawActivity withdraw = host.follow(RemittanceWithdrawActivity.class, 10000);
		// Automatic withdrawal stays disabled for this account.
		assertTrue(!withdraw.findViewById(R.id.auto).isEnabled());
		withdraw.findViewById(R.id.manual).performClick();
		// The estimate charges the manual deposit as the withdrawal screen showed it: no fee.
		assertEquals(withdraw.getString(R.string.fee_event2, "0"), text(withdraw, R.id.manual_fee));
		assertEquals("0 KRW", text(send(), R.id.tv_estimate_fee));
		typePin("123456");
		RemittanceResultActivity result = host.follow(RemittanceResultActivity.class, 10000);
		until(() -> result.findViewById(R.id.tv_remi_virtual_depositaccountnumber) != null);
		State.Remittance x = st.remittances.get(0);
		// The remittance waits for the member's deposit, and nothing is taken from the wallet.
		assertEquals("WAITING_DEPOSIT", x.status);
		assertEquals("MANUAL", x.withdrawType);
		assertEquals(0, x.transferFee);
		// The result shows the deposit account that the server assigned.
		assertEquals(x.depositAccountNumber, text(result, R.id.tv_remi_virtual_depositaccountnumber));
		assertEquals(500_000, m.walletBalance());
	}

	@Test
	public void aPassportPastItsExpiryGetsItsNewDateBeforeThePin() throws Exception {
		State.Member m = member();
		// Expired yesterday, which makes send() open the date picker before the PIN.
		m.passportExpireDate = LocalDate.now().minusDays(1).format(State.DAY);
		quote(start(m), "500,000").findViewById(R.id.tv_next).performClick();
		fillRecipient(host.follow(RemittanceRecipientActivity.class, 10000), "0012345678");
		send();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		int year = LocalDate.now().getYear() + 5;
		// Month 4 is May because months are zero-based, so the server stores year + "0531".
		picker.updateDate(year, 4, 31);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		typePin("123456");
		host.follow(RemittanceResultActivity.class, 10000);
		assertEquals(year + "0531", m.passportExpireDate);
		assertEquals("COMPLETE", st.remittances.get(0).status);
	}

	@Test
	public void anEmptyRecipientFieldOrAnAmountOutOfRangeIsRefused() throws Exception {
		State.Member m = member();
		RemittanceCostCommonActivity cost = quote(start(m), "500,000");
		cost.findViewById(R.id.tv_next).performClick();
		RemittanceRecipientActivity form = host.follow(RemittanceRecipientActivity.class, 10000);
		// An empty account number: the form must flag the row and stay in front.
		fillRecipient(form, "");
		View accountRow = form.findViewById(R.id.ll_recipient_fields).findViewWithTag("accountNumber");
		assertEquals(View.VISIBLE, accountRow.findViewById(R.id.noti).getVisibility());
		assertEquals(form, host.top());

		// The stand-in refuses them too, whatever the screen let through.
		Req_EstimateRemittance req = new Req_EstimateRemittance();
		req.setMemberSeq(m.seq);
		req.setToCountryCode("PH");
		req.setToCurrencyCode("PHP");
		req.setMtoServiceCenterCode("PH_BDO");
		req.setInputCurrencyCode("KRW");
		req.setInputAmount(100000);
		// The same request the form would send, but with an empty account number.
		req.setRecipientFieldList(fields("''"));
		BaseApplication app = (BaseApplication) AppHost.app();
		retrofit2.Response<?> empty = RestClient.getService15(app, app).onEstimateRemittance(req).execute();
		assertEquals(400, empty.code());
		// The error body can be read only once; here it holds the validation message.
		assertTrue(empty.errorBody().string().contains("Account number is required."));
		req.setRecipientFieldList(fields("'0012345678'"));
		// A valid account but only 5,000 won, under the 10,000 minimum.
		req.setInputAmount(5000);
		retrofit2.Response<?> small = RestClient.getService15(app, app).onEstimateRemittance(req).execute();
		assertEquals(400, small.code());
		assertTrue(small.errorBody().string().contains("from 10000 to 5000000 KRW"));
	}
}
