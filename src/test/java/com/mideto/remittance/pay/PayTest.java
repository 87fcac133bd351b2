/*
 * Drives the app's payment screens end to end under Robolectric against a stub server, whose State
 * and PayApi hold members, wallet balances, payments, merchants and coupons. Each test gets a
 * fresh AppHost from PayApp.host() in setUp, and tearDown stops it. A test seeds the stub, moves
 * through activities with host.follow and host.enterPin, and waits with AppHost.waitFor before
 * asserting on both the screens and the stub's balances and payment statuses. openZeroPay and
 * paymentDetail hold the navigation that several tests share. WalletTest.push turns a stub reply
 * map into a RemoteMessage, which feeds the result screens that tests start directly.
 */
package com.mideto.remittance.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityHistory;
import com.mideto.remittance.activities.AllServiceActivity;
import com.mideto.remittance.activities.CouponActivity;
import com.mideto.remittance.activities.GiftActivity;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.activities.PaymentHistoryDetailActivity;
import com.mideto.remittance.activities.ZeroPayActivity;
import com.mideto.remittance.activities.ZeroPayAmountActivity;
import com.mideto.remittance.activities.ZeroPayResultActivity;
import com.mideto.remittance.activities.ZeroPayTermsActivity;
import com.mideto.remittance.network.model.Res_mpm_payment;
import com.mideto.remittance.network.model.Res_coupon_list;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import mideto.stub.PayApi;
import mideto.stub.State;

/** Paying from the wallet: the gift shop, a payment's detail and cancel, coupons, ZeroPay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PayTest {
	/**
	 * Host for the current test, replaced in setUp and stopped in tearDown, so one test's server
	 * state never reaches the next.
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
	public void theGiftShopPaysAnOrderFromTheWalletAfterThePin() throws Exception {
		// The member starts with 50,000 in the wallet; the 15,000 bouquet leaves the 35,000
		// checked at the end.
		State.Member ada = PayApp.member(host, "ada@example.com", "Ada", 50000);
		host.openMain(ada).findViewById(R.id.service_more).performClick();
		AllServiceActivity services = host.follow(AllServiceActivity.class, 10000);
		// The deadline lies one second ahead, so the wait below passes only after about a second
		// of wall-clock time has gone by, within its 2000 ms limit, before the gift tile is
		// clicked.
		long loaded = System.currentTimeMillis() + 1000;
		AppHost.waitFor(() -> System.currentTimeMillis() > loaded, 2000);
		services.findViewById(R.id.gift).performClick();
		GiftActivity gift = host.follow(GiftActivity.class, 10000);
		WebView web = gift.findViewById(R.id.web_view);
		String shop = shadowOf(web).getLastLoadedUrl();
		// The shop URL is the server's gift_service_url property, formatted with the member's seq,
		// session and the language "en", in that order.
		assertEquals(String.format(host.server.state().properties.get("gift_service_url").value, ada.seq, ada.session, "en"), shop);

		// Robolectric's WebView runs no HTML: the page is fetched, and the order form its setPhoneNumber
		// posts (once the buy button's bridge call brought a contact back) is posted as the WebView would.
		okhttp3.OkHttpClient http = new okhttp3.OkHttpClient.Builder().followRedirects(false).build();
		String page;
		try (okhttp3.Response r = http.newCall(new okhttp3.Request.Builder().url(shop).build()).execute()) {
			page = r.body().string();
		}
		// The page must offer the 15,000 KRW item and wire its buy button to the JavaScript
		// bridge's showContacts.
		assertTrue(page.contains("Flower bouquet 15,000 KRW") && page.contains("onclick=\"mideto.showContacts()\""));
		// The first action attribute on the page is the order form's target; the assert below
		// fails the test if the page has no form.
		java.util.regex.Matcher action = java.util.regex.Pattern.compile("action=\"([^\"]+)\"").matcher(page);
		assertTrue(action.find());
		String pay;
		// Redirects are off in this client, so the reply to the order post keeps the payment URL
		// in its Location header instead of being followed.
		try (okhttp3.Response r = http.newCall(new okhttp3.Request.Builder().url(action.group(1)).post(new okhttp3.FormBody.Builder()
				.add("memberSeq", ada.seq).add("session", ada.session).add("phone", "01098765432").add("name", "Bora").build()).build()).execute()) {
			pay = r.header("Location");
		}
		// true means the app's WebViewClient takes the payment URL itself rather than letting the
		// WebView load it; the PIN is then entered on the gift screen.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pay));
		host.enterPin(gift, PayApp.PIN);
		// A completed page under this prefix with resultCode=0 marks success; String.valueOf lets
		// the wait keep polling while no URL has loaded yet.
		String done = host.server.url() + "web/gift/done?resultCode=0&";
		AppHost.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(done), 10000);
		try (okhttp3.Response r = http.newCall(new okhttp3.Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build()).execute()) {
			assertTrue(r.body().string().contains("Paid 15,000 KRW."));
		}
		assertEquals(35000, ada.walletBalance());
	}

	@Test
	public void aPaymentIsLookedUpAndCancelledWithThePin() throws Exception {
		State.Member ada = PayApp.member(host, "ada@example.com", "Ada", 50000);
		// The 12,000 payment is made directly on the stub, so the wallet is already at 50,000 -
		// 12,000 = 38,000 before any screen opens.
		PayApi pay = PayApi.of(host.server.state());
		PayApi.Payment paid = pay.pay(ada, null, "H_GIFT", "Gift shop", 12000, false);
		PaymentHistoryDetailActivity detail = paymentDetail(host.openMain(ada));
		TextView amount = detail.findViewById(R.id.withdraw_amount);
		// The detail shows a payment as a negative amount with thousands separators.
		AppHost.waitFor(() -> amount.getText().toString().equals("-12,000 KRW"), 10000);
		assertEquals(38000, ada.walletBalance());
		detail.findViewById(R.id.cancel).performClick();
		host.enterPin(detail, PayApp.PIN);
		// Cancelling with the PIN turns the stub payment's status to CANCEL, and the 12,000
		// returns, bringing the wallet back to 50,000.
		AppHost.waitFor(() -> "CANCEL".equals(paid.status), 10000);
		assertEquals(50000, ada.walletBalance());
	}

	@Test
	public void theCouponBoxOpensFromTheHomePopupAndFiltersUsableFromExpired() throws Exception {
		State st = host.server.state();
		State.Member ada = PayApp.member(host, "ada@example.com", "Ada", 0);
		// The last argument is -2 for the coupon whose title marks it as ended and 30 for the
		// usable one; the filters below separate the two.
		st.addCoupon(ada, "Autumn coupon (ended)", "AMOUNT", "5000", "VIP", -2);
		State.Coupon usable = st.addCoupon(ada, "3,000 won off a remittance", "AMOUNT", "3000", "NEW", 30);
		// Raising regDate by one makes the usable coupon the newer one, and it is the one whose
		// title the home popup shows.
		usable.regDate = String.valueOf(Long.parseLong(usable.regDate) + 1);
		host.openMain(ada);
		android.app.Dialog popup = PayApp.dialog();
		assertEquals("3,000 won off a remittance", ((TextView) popup.findViewById(R.id.title)).getText().toString());
		popup.findViewById(R.id.btn2).performClick();
		CouponActivity box = host.follow(CouponActivity.class, 10000);
		ListView list = box.findViewById(R.id.coupon_list);
		// The list holds one row more than there are coupons (2 + 1 here, 1 + 1 after each
		// filter).
		AppHost.waitFor(() -> list.getAdapter().getCount() == 2 + 1, 10000);

		box.findViewById(R.id.filter).performClick();
		PayApp.dialog().findViewById(R.id.available).performClick();
		// The available filter leaves only the usable coupon, which must then be in the first row.
		AppHost.waitFor(() -> list.getAdapter().getCount() == 1 + 1, 10000);
		assertEquals("3,000 won off a remittance", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
		box.findViewById(R.id.filter).performClick();
		PayApp.dialog().findViewById(R.id.expire).performClick();
		// The expired filter leaves only the ended coupon, identified by "ended" in its title.
		AppHost.waitFor(() -> list.getAdapter().getCount() == 1 + 1
				&& ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString().contains("ended"), 10000);
	}

	@Test
	public void zeroPayTermsAreAcceptedOnFirstUseThenTheAmountScreenOpens() throws Exception {
		State.Member ada = PayApp.member(host, "ada@example.com", "Ada", 10000);
		// The member has not accepted the terms, so the first tap opens the terms screen instead
		// of the amount screen.
		host.openMain(ada).findViewById(R.id.zero_pay).performClick();
		ZeroPayTermsActivity terms = host.follow(ZeroPayTermsActivity.class, 10000);
		// Checking everything and pressing next starts the amount screen for a result and records
		// ZEROPAY in the member's accepted terms.
		terms.findViewById(R.id.chk_all).performClick();
		terms.findViewById(R.id.btn_next).performClick();
		host.startedForResult(ZeroPayAmountActivity.class);
		assertTrue(ada.acceptedTerms.contains("ZEROPAY"));
	}

	/** ZeroPay from the dashboard: the amount screen, the PIN, then the scanner screen (which also shows my code). */
	ZeroPayAmountActivity openZeroPay(State.Member m) throws Exception {
		// Pre-accepting the terms skips the terms screen, so the tap goes straight to the amount
		// screen, which is started for a result.
		m.acceptedTerms.add("ZEROPAY");
		host.openMain(m).findViewById(R.id.zero_pay).performClick();
		ZeroPayAmountActivity amount = host.startedForResult(ZeroPayAmountActivity.class);
		host.enterPin(amount, PayApp.PIN);
		return amount;
	}

	@Test
	public void aMerchantsStaticQrIsPaidWithATypedAmountAndAnUnknownQrIsRefused() throws Exception {
		State.Member ada = PayApp.member(host, "ada@example.com", "Ada", 50000);
		ZeroPayAmountActivity amount = openZeroPay(ada);
		// A URL that is not a merchant code only raises a toast; the same amount screen then scans
		// again.
		PayApp.scan(host, amount, ZeroPayActivity.class, "https://shop.example/not-zeropay?id=1");
		AppHost.waitFor(() -> "This QR code is not a ZeroPay merchant.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
		// The test relies on the stub's first merchant being the one later shown as Corner bakery.
		PayApi.Merchant bakery = PayApi.of(host.server.state()).merchants.values().iterator().next();
		PayApp.scan(host, amount, ZeroPayActivity.class, bakery.qrText);
		android.widget.EditText typed = amount.findViewById(R.id.et_amount);
		typed.setText("12000");
		// Each poll presses send again; the loop ends once the validation message is INVISIBLE,
		// which is when the typed amount is accepted.
		AppHost.waitFor(() -> {
			amount.findViewById(R.id.btn_send).performClick();
			return amount.findViewById(R.id.wallet_validate).getVisibility() == android.view.View.INVISIBLE;
		}, 10000);
		ZeroPayResultActivity result = host.follow(ZeroPayResultActivity.class, 10000);
		AppHost.waitFor(() -> result.findViewById(R.id.tv_amount) != null, 5000);
		assertEquals("12,000 KRW", ((TextView) result.findViewById(R.id.tv_amount)).getText().toString());
		assertEquals("Corner bakery", ((TextView) result.findViewById(R.id.name)).getText().toString());
		// 50,000 - 12,000 = 38,000 left in the wallet.
		assertEquals(38000, ada.walletBalance());
		// Back on the dashboard, History's payment tab lists it and opens its detail.
		result.onBackPressed();
		// The payment tab then holds exactly this one payment, which paymentDetail requires.
		TextView paid = paymentDetail(host.follow(MainActivity.class, 10000)).findViewById(R.id.withdraw_amount);
		AppHost.waitFor(() -> paid.getText().toString().equals("-12,000 KRW"), 10000);
	}

	/** History's payment tab, opened from the dashboard, and the detail of its one row. */
	PaymentHistoryDetailActivity paymentDetail(MainActivity main) {
		// Opens History from the dashboard, switches to the payment tab and opens the detail of
		// the only row.
		main.findViewById(R.id.ll_history).performClick();
		ActivityHistory history = host.follow(ActivityHistory.class, 10000);
		history.findViewById(R.id.tv_payment).performClick();
		ListView list = history.findViewById(R.id.list_payment_view);
		// Waits for exactly one row, so a caller must have made exactly one payment beforehand.
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return host.follow(PaymentHistoryDetailActivity.class, 10000);
	}

	@Test
	public void myCodeIsShownForTheCounterAndADynamicQrIsPaidFromItsDialog() throws Exception {
		State.Member ada = PayApp.member(host, "ada@example.com", "Ada", 50000);
		ZeroPayAmountActivity amount = openZeroPay(ada);
		// The amount screen started the scanner for a result; the scanner also shows the member's
		// own code, which is complete at 18 characters.
		ZeroPayActivity scanner = host.startedForResult(ZeroPayActivity.class);
		TextView barcode = scanner.findViewById(R.id.str_barcode);
		AppHost.waitFor(() -> barcode.getText().length() == 18, 10000);
		PayApi pay = PayApi.of(host.server.state());
		java.util.Iterator<PayApi.Merchant> merchants = pay.merchants.values().iterator();
		// The assertions rely on the map's first two merchants being the bakery and the noodle
		// shop.
		PayApi.Merchant bakery = merchants.next();
		PayApi.Merchant noodles = merchants.next();
		Res_mpm_payment approved = new Res_mpm_payment();
		// The stub charges the 4,000 as if the bakery scanned the member's code (50,000 - 4,000 =
		// 46,000), and its reply becomes the payload a push would carry.
		approved.setData(WalletTest.push(pay.counterScans(barcode.getText().toString(), bakery, 4000)));
		assertEquals(46000, ada.walletBalance());
		// The result screen is started with that payload as its extra, as a notification would
		// start it.
		ZeroPayResultActivity result = host.start(ZeroPayResultActivity.class,
				new Intent(AppHost.app(), ZeroPayResultActivity.class).putExtra("Res_mpm_payment", approved));
		AppHost.waitFor(() -> result.findViewById(R.id.tv_amount) != null, 5000);
		assertEquals("4,000 KRW", ((TextView) result.findViewById(R.id.tv_amount)).getText().toString());
		result.finish();

		// The scanner hands back the noodle shop's QR text as a zxing scan result, as a real scan
		// would, and handBack delivers it to the amount screen.
		Intent read = new Intent(com.google.zxing.client.android.Intents.Scan.ACTION)
				.putExtra(com.google.zxing.client.android.Intents.Scan.RESULT, noodles.qrText);
		scanner.setResult(Activity.RESULT_OK, read);
		scanner.finish();
		AppHost.handBack(amount, scanner);
		// The confirm dialog names the store; no amount is typed, so the 8,500 charged comes from
		// the stub merchant.
		android.app.Dialog dialog = PayApp.dialogWith(R.id.store_name);
		assertEquals("Night noodles", ((TextView) dialog.findViewById(R.id.store_name)).getText().toString());
		dialog.findViewById(R.id.btn1).performClick();
		// 46,000 - 8,500 = 37,500 once the dialog's confirm is pressed.
		AppHost.waitFor(() -> ada.walletBalance() == 46000 - 8500, 10000);
		ZeroPayResultActivity paid = host.follow(ZeroPayResultActivity.class, 10000);
		AppHost.waitFor(() -> paid.findViewById(R.id.tv_amount) != null, 5000);
		assertEquals("8,500 KRW", ((TextView) paid.findViewById(R.id.tv_amount)).getText().toString());
	}

	@Test
	public void aZeroPayPaymentIsRefundedByTheCodeTheMerchantScans() throws Exception {
		State.Member ada = PayApp.member(host, "ada@example.com", "Ada", 20000);
		PayApi pay = PayApi.of(host.server.state());
		// The 6,000 payment is made on the stub first, leaving 14,000 of the 20,000 before the
		// detail opens.
		PayApi.Payment paid = pay.pay(ada, null, "H_ZEROPAY", "Corner bakery", 6000, false);
		PaymentHistoryDetailActivity detail = paymentDetail(host.openMain(ada));
		TextView amount = detail.findViewById(R.id.withdraw_amount);
		AppHost.waitFor(() -> amount.getText().toString().equals("-6,000 KRW"), 10000);
		// While the server refuses a refund code there is none to enlarge: tapping the codes does nothing.
		paid.status = "CANCEL";
		detail.findViewById(R.id.cancel).performClick();
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null, 10000);
		android.app.Dialog refused = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.str_barcode) != null).findFirst().get();
		refused.findViewById(R.id.barcode).performClick();
		refused.findViewById(R.id.qr).performClick();
		ShadowDialog.getLatestDialog().dismiss();
		refused.dismiss();
		// Restoring COMPLETE lets the next cancel receive a refund code, complete at 18
		// characters.
		paid.status = "COMPLETE";
		detail.findViewById(R.id.cancel).performClick();
		android.app.Dialog refund = PayApp.dialogWith(R.id.str_barcode);
		TextView code = refund.findViewById(R.id.str_barcode);
		AppHost.waitFor(() -> code.getText().length() == 18, 10000);
		// Retry tapped twice before an answer: closing stops the countdown of each answer.
		refund.findViewById(R.id.retry).performClick();
		refund.findViewById(R.id.retry).performClick();
		AppHost.runFor(1500);
		refund.dismiss();
		AppHost.runFor(1500);
		// After the dialog is closed and another 1.5 s has run, the timer label stays at 00:00.
		assertEquals("00:00", ((TextView) refund.findViewById(R.id.time)).getText().toString());
		Res_mpm_payment refunded = new Res_mpm_payment();
		// The stub refunds as if the merchant scanned the refund code: the 6,000 returns (20,000
		// in all), the payment becomes CANCEL and the reply's result code is "0".
		refunded.setData(WalletTest.push(pay.refundAtCounter(code.getText().toString())));
		assertEquals(20000, ada.walletBalance());
		assertEquals("CANCEL", paid.status);
		assertEquals("0", refunded.getResultCode());
	}

	@Test
	public void theQuoteScreenPicksAUsableCouponFromTheBox() throws Exception {
		State.Member ada = PayApp.member(host, "ada@example.com", "Ada", 0);
		host.server.state().addCoupon(ada, "Free fee", "FREE", "0", "EVENT", 10);
		host.openMain(ada);
		// Serializing the map to JSON and parsing it back with Gson gives a Res_coupon_list shaped
		// like a server reply, holding just this coupon.
		Res_coupon_list usable = new Gson().fromJson(new Gson().toJson(java.util.Map.of("couponList",
				java.util.List.of(couponOf(ada.coupons.get(0))), "totalElement", 1)), Res_coupon_list.class);
		// Started with a coupon list as its extra, the box acts as a picker: tapping a row
		// finishes it with RESULT_OK and the chosen Coupon in the result.
		CouponActivity box = host.start(CouponActivity.class, new Intent(AppHost.app(), CouponActivity.class).putExtra("Res_coupon_list", usable));
		ListView list = box.findViewById(R.id.coupon_list);
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 1, 10000);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(box.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(box).getResultCode());
		assertEquals("Free fee", ((Res_coupon_list.Coupon) shadowOf(box).getResultIntent().getSerializableExtra("Coupon")).getCouponDescription());
	}

	/**
	 * Maps a stub coupon to the field names of a coupon in a list reply; Map.of throws on any null
	 * field, and a non-numeric seq throws NumberFormatException.
	 */
	static java.util.Map<String, Object> couponOf(State.Coupon c) {
		return java.util.Map.of("couponSeq", Integer.parseInt(c.seq), "couponDescription", c.description, "couponType", c.couponType,
				"couponValue", c.couponValue, "designType", c.designType, "expiredDate", c.expiredDate, "useYn", c.useYn, "regDate", c.regDate);
	}
}
