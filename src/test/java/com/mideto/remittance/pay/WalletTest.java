/*
 * Drives the wallet screens reached from the dashboard: the member's own QR code and saved
 * amounts, sending to another wallet by QR, recharges by bank account, convenience-store barcode
 * and phone bill, the wallet history, and the screens opened by money-received notices. Each test
 * gets a fresh AppHost in setUp that tearDown stops, seeds members and accounts in the stub State,
 * and clicks through with host.follow, host.enterPin and PayApp.scan. openSend and openRecharge
 * return their screens only once the limits and the account have loaded, so the tests can type
 * amounts straight away. push converts a stub reply map into a RemoteMessage, which this class and
 * PayTest hand to result screens as their extra.
 */
package com.mideto.remittance.pay;

import static com.mideto.remittance.pay.PayApp.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.MainActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.mideto.remittance.activities.DanalActivity;
import com.mideto.remittance.activities.DanalAmountActivity;
import com.mideto.remittance.activities.GalaxiaActivity;
import com.mideto.remittance.activities.GalaxiaAmountActivity;
import com.mideto.remittance.activities.GalaxiaResultActivity;
import com.mideto.remittance.activities.WalletHistoryActivity;
import com.mideto.remittance.activities.WalletReceiveCompleteActivity;
import com.mideto.remittance.activities.WalletReceiveFailActivity;
import com.mideto.remittance.network.model.Res_cvs;
import com.mideto.remittance.network.model.Res_wallet_receive;
import com.mideto.remittance.activities.WalletHistoryDetailActivity;
import com.mideto.remittance.activities.WalletMyQRActivity;
import com.mideto.remittance.activities.WalletRechargeActivity;
import com.mideto.remittance.activities.WalletRechargeIntroActivity;
import com.mideto.remittance.activities.WalletQRScanActivity;
import com.mideto.remittance.activities.WalletQRSendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import mideto.stub.State;
import mideto.stub.WalletApi;

import org.robolectric.shadows.ShadowToast;

/** The wallet jobs from the dashboard: my QR, send by QR, recharges, history and the push notices. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletTest {
	/**
	 * Host for the current test, replaced in setUp and stopped in tearDown.
	 */
	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = PayApp.host();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void myQrNamesTheWalletAndFavouriteAmountsAreAddedAndDeleted() throws Exception {
		State.Member m = PayApp.member(host, "ada@example.com", "Ada", 50000);
		MainActivity main = host.openMain(m);
		main.findViewById(R.id.wallet_qr).performClick();
		WalletMyQRActivity qr = host.follow(WalletMyQRActivity.class, 10000);
		ImageView code = qr.findViewById(R.id.qr);
		// Expected QR text: "9410" followed by the member's seq zero-padded to 12 digits (seq "7"
		// gives 9410000000000007), then KRW, MIDETO, the seq, 004 and the name, ending in "::",
		// where an amount can be appended.
		String wallet = "mideto::9410" + String.format("%012d", Long.parseLong(m.seq)) + "::KRW::MIDETO::" + m.seq + "::004::Ada::";
		assertEquals(wallet, PayApp.qrText(code));

		qr.findViewById(R.id.favorit_wallet_amount).performClick();
		// Choosing add in the favourites dialog returns to the QR screen, whose limit text must
		// reach 2,000,000 before an amount is typed.
		dialog().findViewById(R.id.add).performClick();
		TextView limits = host.follow(WalletMyQRActivity.class, 1000).findViewById(R.id.wallet_min_max);
		AppHost.waitFor(() -> limits.getText().toString().contains("2,000,000"), 10000);
		((EditText) qr.findViewById(R.id.et_amount)).setText("30000");
		qr.findViewById(R.id.wallet_favorite).performClick();
		// Saving 30,000 as the favourite appends the amount to the QR text.
		AppHost.waitFor(() -> PayApp.qrText(code).equals(wallet + "30000"), 10000);
		host.screenshot(qr);

		qr.findViewById(R.id.favorit_wallet_amount).performClick();
		Dialog favourites = dialog();
		ListView list = favourites.findViewById(R.id.list);
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
		// Separators and any other non-digits are stripped, so a displayed 30,000 with its
		// currency compares as 30000.
		assertEquals("30000", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.amount)).getText().toString()
				.replace(",", "").replaceAll("\\D", ""));
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
		// Confirming the delete in the popup empties the favourites list.
		PayApp.popup(qr).findViewById(R.id.btn1).performClick();
		AppHost.waitFor(() -> list.getAdapter().getCount() == 0, 10000);
	}

	static String walletQr(State.Member m) {
		// Builds the QR text of another member's wallet in the same layout as the my-QR assertion,
		// taking the number from WalletApi.cardNumber; an amount can be appended to it.
		return "mideto::" + WalletApi.cardNumber(m) + "::KRW::MIDETO::" + m.seq + "::004::" + m.name + "::";
	}

	/** The send screen opened from the dashboard, once its source account and limits have arrived. */
	WalletQRSendActivity openSend(State.Member m) throws Exception {
		host.openMain(m).findViewById(R.id.wallet_send_qr).performClick();
		WalletQRSendActivity send = host.follow(WalletQRSendActivity.class, 10000);
		TextView limits = send.findViewById(R.id.wallet_min_max);
		TextView account = send.findViewById(R.id.tv_selected_account);
		// Both the 1,000,000 limit and the source account must have arrived before the screen is
		// usable.
		AppHost.waitFor(() -> limits.getText().toString().contains("1,000,000")
				&& account.getText().length() > 0, 10000);
		return send;
	}

	@Test
	public void scanningAWalletQrSendsFromWalletToWallet() throws Exception {
		State.Member ada = PayApp.member(host, "ada@example.com", "Ada", 50000);
		State.Member bob = PayApp.member(host, "bob@example.com", "Bob", 0);
		WalletQRSendActivity send = openSend(ada);
		((EditText) send.findViewById(R.id.et_amount)).setText("20000");
		// Pressing send with a valid amount opens the scanner; the scanned wallet QR and the PIN
		// then complete the transfer.
		send.findViewById(R.id.btn_send).performClick();
		PayApp.scan(host, send, WalletQRScanActivity.class, walletQr(bob));
		host.enterPin(send, PayApp.PIN);
		AppHost.waitFor(() -> send.findViewById(R.id.btn_remittance_done) != null, 10000);
		assertEquals("20,000 KRW", ((TextView) send.findViewById(R.id.tv_amount)).getText().toString());
		host.screenshot(send);
		// 20,000 moves from 50,000 to 30,000 on one side and from 0 to 20,000 on the other.
		assertEquals(30000, ada.walletBalance());
		assertEquals(20000, bob.walletBalance());
	}

	@Test
	public void sendingRefusesAnUnreadableQrAWrongPinAndAnAmountAboveTheBalance() throws Exception {
		State.Member ada = PayApp.member(host, "ada@example.com", "Ada", 5000);
		State.Member bob = PayApp.member(host, "bob@example.com", "Bob", 0);
		WalletQRSendActivity send = openSend(ada);
		EditText amount = send.findViewById(R.id.et_amount);
		amount.setText("20000");
		// 20,000 is above the 5,000 balance, so the validation message shows and no scanner opens.
		send.findViewById(R.id.btn_send).performClick();
		assertEquals(send.getString(R.string.wallet_validate3), ((TextView) send.findViewById(R.id.wallet_validate)).getText().toString());

		amount.setText("3000");
		send.findViewById(R.id.btn_send).performClick();
		// A URL that is not a wallet code only raises the wallet_qr_error toast.
		PayApp.scan(host, send, WalletQRScanActivity.class, "https://example.com/not-a-wallet");
		assertEquals(send.getString(R.string.wallet_qr_error), ShadowToast.getTextOfLatestToast());

		send.findViewById(R.id.btn_send).performClick();
		PayApp.scan(host, send, WalletQRScanActivity.class, walletQr(bob));
		// A wrong PIN ends in the error popup, and btn1 closes it before the next attempt.
		host.enterPin(send, "135790");
		assertEquals("The remittance PIN is wrong.", PayApp.popupText(send));
		PayApp.popup(send).findViewById(R.id.btn1).performClick();

		((android.widget.CheckBox) send.findViewById(R.id.wallet_send_empty)).setChecked(true);
		send.findViewById(R.id.btn_send).performClick();
		// The QR carries an amount of 9,000, above the 5,000 balance, so the transfer ends on the
		// failure screen and neither balance changes.
		PayApp.scan(host, send, WalletQRScanActivity.class, walletQr(bob) + "9000");
		host.enterPin(send, PayApp.PIN);
		AppHost.waitFor(() -> send.findViewById(R.id.tv_remittance_result_fail_reason) != null, 10000);
		assertTrue(((TextView) send.findViewById(R.id.tv_remittance_result_fail_reason)).getText().toString()
				.contains("The wallet balance is not enough."));
		assertEquals(5000, ada.walletBalance());
		assertEquals(0, bob.walletBalance());
	}

	/** The recharge-by-account screen reached from the dashboard, once its account and limits have arrived. */
	WalletRechargeActivity openRecharge(State.Member m, State.Account account) throws Exception {
		host.openMain(m).findViewById(R.id.wallet_charge).performClick();
		WalletRechargeIntroActivity intro = host.follow(WalletRechargeIntroActivity.class, 10000);
		// The convenience-store guide opens on the same intro screen with 4 - 1 groups, and back
		// returns to the options list.
		intro.findViewById(R.id.recharge_convenience_store_info1).performClick();
		android.widget.ExpandableListView guide = host.follow(WalletRechargeIntroActivity.class, 1000).findViewById(R.id.ex_listView);
		AppHost.waitFor(() -> guide.getExpandableListAdapter() != null, 5000);
		assertEquals(4 - 1, guide.getExpandableListAdapter().getGroupCount());
		intro.onBackPressed();
		AppHost.waitFor(() -> intro.findViewById(R.id.recharge_account) != null, 5000);
		intro.findViewById(R.id.recharge_account).performClick();
		WalletRechargeActivity recharge = host.follow(WalletRechargeActivity.class, 10000);
		TextView limits = recharge.findViewById(R.id.wallet_min_max);
		TextView selected = recharge.findViewById(R.id.tv_selected_account);
		// Waits until the 2,000,000 limit shows and the selected account number matches the
		// account the caller passed.
		AppHost.waitFor(() -> limits.getText().toString().contains("2,000,000")
				&& selected.getText().toString().equals(account.accountNumber), 10000);
		return recharge;
	}

	@Test
	public void rechargeFromAnOpenBankingAccountMovesItsMoneyIntoTheWallet() throws Exception {
		State st = host.server.state();
		// The member is built by hand to give an alien registration ID, the FINANCIAL terms, a PIN
		// and an AUTO account holding 300,000.
		State.Member ada = st.addMember("ada@example.com", null, "secret-1", "Ada");
		ada.idType = "ALIEN_REGISTRATION";
		ada.acceptedTerms.add("FINANCIAL");
		st.setPin(ada, PayApp.PIN);
		State.Account auto = st.addAccount(ada, "088", "신한은행", "Shinhan Bank", "110-222-333");
		auto.accountType = "AUTO";
		st.setBankBalance(auto, 300000);
		WalletRechargeActivity recharge = openRecharge(ada, auto);
		TextView bankBalance = recharge.findViewById(R.id.account_balance);
		AppHost.waitFor(() -> bankBalance.getText().toString().equals("300,000"), 10000);
		((EditText) recharge.findViewById(R.id.et_amount)).setText("100000");
		recharge.findViewById(R.id.wallet_recharge).performClick();
		host.enterPin(recharge, PayApp.PIN);
		AppHost.waitFor(() -> recharge.findViewById(R.id.btn_remittance_done) != null, 10000);
		assertEquals("100,000 KRW", ((TextView) recharge.findViewById(R.id.tv_amount)).getText().toString());
		assertEquals(100000, ada.walletBalance());
		// 100,000 leaves the bank account (300,000 - 100,000 = 200,000) and lands in the wallet.
		assertEquals(200000, st.bankBalance(auto));
	}

	@Test
	public void aManualAccountRechargeWaitsOnAVirtualAccountAndIsCancelledFromTheHistory() throws Exception {
		State.Member ada = PayApp.member(host, "ada@example.com", "Ada", 7000);
		// The member's first account is a manual one: the recharge waits on a virtual account
		// instead of completing, and the wallet stays at 7,000.
		WalletRechargeActivity recharge = openRecharge(ada, ada.accounts.get(0));
		((EditText) recharge.findViewById(R.id.et_amount)).setText("50000");
		recharge.findViewById(R.id.wallet_recharge).performClick();
		host.enterPin(recharge, PayApp.PIN);
		AppHost.waitFor(() -> recharge.findViewById(R.id.tv_remi_virtual_depositaccountnumber) != null, 10000);
		String virtual = WalletApi.of(host.server.state()).virtualAccount(ada);
		assertEquals(virtual, ((TextView) recharge.findViewById(R.id.tv_remi_virtual_depositaccountnumber)).getText().toString());
		host.screenshot(recharge);
		assertEquals(7000, ada.walletBalance());

		host.openMain(ada).findViewById(R.id.main_balance).performClick();
		WalletHistoryActivity history = host.follow(WalletHistoryActivity.class, 10000);
		ListView list = history.findViewById(R.id.list_wallet_view);
		// The history holds two rows here; the first is the pending recharge.
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		WalletHistoryDetailActivity detail = host.follow(WalletHistoryDetailActivity.class, 10000);
		TextView deposit = detail.findViewById(R.id.deposit_account);
		AppHost.waitFor(() -> deposit.getText().toString().endsWith(virtual), 10000);
		assertEquals(detail.getString(R.string.recharge_without_bankbook), ((TextView) detail.findViewById(R.id.status)).getText().toString());
		detail.findViewById(R.id.cancel).performClick();
		host.enterPin(detail, PayApp.PIN);
		assertEquals(detail.getString(R.string.prepaid_cancel_success), PayApp.popupText(detail));
		// Cancelling from the detail with the PIN clears the stub's virtual account and leaves the
		// wallet at 7,000.
		assertEquals(null, WalletApi.of(host.server.state()).virtualAccount(ada));
		assertEquals(7000, ada.walletBalance());
	}

	static RemoteMessage push(java.util.Map<String, ?> data) {
		// RemoteMessage data is String to String, so each value goes through String.valueOf (a
		// null becomes "null"); LinkedHashMap keeps the order of the input map.
		java.util.Map<String, String> text = new java.util.LinkedHashMap<>();
		data.forEach((k, v) -> text.put(k, String.valueOf(v)));
		return new RemoteMessage.Builder("stand-in").setData(text).build();
	}

	@Test
	public void cashAtAConvenienceStoreRechargesByBarcodeAndItsPushShowsTheResult() throws Exception {
		State.Member ada = PayApp.member(host, "ada@example.com", "Ada", 0);
		host.openMain(ada).findViewById(R.id.wallet_charge).performClick();
		host.follow(WalletRechargeIntroActivity.class, 10000).findViewById(R.id.recharge_convenience_store).performClick();
		GalaxiaAmountActivity amount = host.follow(GalaxiaAmountActivity.class, 10000);
		TextView limits = amount.findViewById(R.id.wallet_min_max);
		AppHost.waitFor(() -> limits.getText().toString().contains("500,000"), 10000);
		((EditText) amount.findViewById(R.id.et_amount)).setText("30");
		amount.findViewById(R.id.wallet_recharge).performClick();
		host.enterPin(amount, PayApp.PIN);
		GalaxiaActivity store = host.follow(GalaxiaActivity.class, 10000);
		TextView barcode = store.findViewById(R.id.pin_number);
		AppHost.waitFor(() -> barcode.getText().length() > 0, 10000);
		host.screenshot(store);
		assertEquals(0, ada.walletBalance());
		// The wallet is to get the amount less the store's fee.
		assertEquals("29,500", ((TextView) store.findViewById(R.id.amount)).getText().toString());

		Res_cvs paid = new Res_cvs();
		// The stub settles the barcode as if cash was paid at the store; the wallet only changes
		// now, from 0 to 29,500 (30,000 less a 500 fee).
		paid.setData(push(WalletApi.of(host.server.state()).payAtStore(barcode.getText().toString())));
		assertEquals(29500, ada.walletBalance());
		GalaxiaResultActivity result = host.start(GalaxiaResultActivity.class,
				new android.content.Intent(AppHost.app(), GalaxiaResultActivity.class).putExtra("Res_cvs", paid));
		AppHost.waitFor(() -> result.findViewById(R.id.galaxia_recharge_amount) != null, 5000);
		assertEquals("29,500 KRW", ((TextView) result.findViewById(R.id.galaxia_recharge_amount)).getText().toString());
		assertEquals("30,000 KRW", ((TextView) result.findViewById(R.id.receive_amount)).getText().toString());
	}

	@Test
	public void pushMessagesOfMoneyArrivedOrFailedOpenTheirNotices() {
		Res_wallet_receive arrived = new Res_wallet_receive();
		// Result code "0" marks arrived money, which the complete screen shows; a failure code
		// instead goes to the fail screen with its message.
		arrived.setData(push(java.util.Map.of("resultCode", "0", "amount", "20000", "currency", "KRW")));
		WalletReceiveCompleteActivity complete = host.start(WalletReceiveCompleteActivity.class,
				new android.content.Intent(AppHost.app(), WalletReceiveCompleteActivity.class).putExtra("Res_wallet_receive", arrived));
		AppHost.waitFor(() -> complete.findViewById(R.id.tv_amount) != null, 5000);
		assertEquals("20,000 KRW", ((TextView) complete.findViewById(R.id.tv_amount)).getText().toString());

		Res_wallet_receive failed = new Res_wallet_receive();
		failed.setData(push(java.util.Map.of("resultCode", "A40021", "resultMessage", "The wallet cannot hold that much.",
				"amount", "20000", "currency", "KRW")));
		WalletReceiveFailActivity fail = host.start(WalletReceiveFailActivity.class,
				new android.content.Intent(AppHost.app(), WalletReceiveFailActivity.class).putExtra("Res_wallet_receive", failed));
		AppHost.waitFor(() -> fail.findViewById(R.id.receive_amount) != null, 5000);
		assertEquals("20,000 KRW", ((TextView) fail.findViewById(R.id.receive_amount)).getText().toString());
		// The fail screen shows the server's message with the code in parentheses on the next
		// line.
		assertTrue(((TextView) fail.findViewById(R.id.tv_remittance_result_fail_reason)).getText().toString()
				.contains("The wallet cannot hold that much.\n(A40021)"));
	}

	@Test
	public void rechargeByPhoneBillOpensThePaymentPageWhoseFinishClosesTheScreen() throws Exception {
		State.Member ada = PayApp.member(host, "ada@example.com", "Ada", 0);
		host.openMain(ada).findViewById(R.id.wallet_charge).performClick();
		host.follow(WalletRechargeIntroActivity.class, 10000).findViewById(R.id.recharge_danal).performClick();
		DanalAmountActivity amount = host.follow(DanalAmountActivity.class, 10000);
		TextView limits = amount.findViewById(R.id.wallet_min_max);
		AppHost.waitFor(() -> limits.getText().toString().contains("300,000"), 10000);
		((EditText) amount.findViewById(R.id.et_amount)).setText("20");
		amount.findViewById(R.id.wallet_recharge).performClick();
		DanalActivity danal = host.follow(DanalActivity.class, 10000);
		android.webkit.WebView web = danal.findViewById(R.id.webView);
		String page = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
		// The order id is the last path segment of the payment page, and it is also sent as the
		// orderId header checked below.
		String orderId = page.substring(page.lastIndexOf('/') + 1);
		assertEquals(host.server.url() + "web/phonebill/" + orderId, page);
		assertEquals(orderId, org.robolectric.Shadows.shadowOf(web).getLastAdditionalHttpHeaders().get("orderId"));
		// Robolectric's WebView runs no HTML: the page is fetched and its form posted as the WebView would.
		okhttp3.OkHttpClient http = new okhttp3.OkHttpClient.Builder().followRedirects(false).build();
		String form;
		// The page is fetched with the headers the WebView sent, so the server sees the same order
		// id.
		try (okhttp3.Response r = http.newCall(new okhttp3.Request.Builder().url(page)
				.headers(okhttp3.Headers.of(org.robolectric.Shadows.shadowOf(web).getLastAdditionalHttpHeaders())).build()).execute()) {
			form = r.body().string();
		}
		java.util.regex.Matcher action = java.util.regex.Pattern.compile("action=\"([^\"]+)\"").matcher(form);
		java.util.regex.Matcher key = java.util.regex.Pattern.compile("name=\"transactionKey\" value=\"([^\"]+)\"").matcher(form);
		assertTrue(form.contains("20,000 KRW") && action.find() && key.find());
		String finish;
		// Posting the form's transactionKey with the member's phone completes the charge; with
		// redirects off, Location holds the finish URL.
		try (okhttp3.Response r = http.newCall(new okhttp3.Request.Builder().url(action.group(1)).post(new okhttp3.FormBody.Builder()
				.add("transactionKey", key.group(1)).add("phone", ada.phone).build()).build()).execute()) {
			finish = r.header("Location");
		}
		// The wallet is credited by the form post itself, before the app sees the finish URL.
		assertEquals(20000, ada.walletBalance());
		// Handing the finish URL to the app's WebViewClient closes the phone-bill screen.
		org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, finish);
		assertTrue(danal.isFinishing());
	}
}
