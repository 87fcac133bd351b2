/*
 * Exercises the history screen under Robolectric, with entries written straight into the stub's
 * HistoryApi for the logged-in member Ada. setUp matches DomesticTest's (permissions, the bound
 * DroidX service, logIn), and logIn is public static so DomesticTest reuses it. Each test adds
 * entries, opens the screen through ActivityIntro and the dashboard, switches tab or month, and
 * follows rows into detail screens or cancel flows. Outcomes are checked in the stub entry's
 * status or in Ada's balance. Before a row is touched, the list helpers wait for both the adapter
 * count and the laid-out child count.
 */
package com.mideto.remittance.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ATMHistoryDetailActivity;
import com.mideto.remittance.activities.ActivityHistory;
import com.mideto.remittance.activities.ActivityHistoryListDetail;
import com.mideto.remittance.activities.ActivityIntro;
import com.mideto.remittance.activities.CheckCardHistoryDetailActivity;
import com.mideto.remittance.activities.DingPrepaidHistoryDetailActivity;
import com.mideto.remittance.activities.DomesticHistoryDetailActivity;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.activities.NonMemberHistoryDetailActivity;
import com.mideto.remittance.activities.PaymentHistoryDetailActivity;
import com.mideto.remittance.activities.PrepaidHistoryDetailActivity;
import com.mideto.remittance.activities.TrafficHistoryDetailActivity;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.RemittanceTrackingDialog;

import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.util.Map;

import mideto.stub.HistoryApi;
import mideto.stub.State;

/** The history: nine monthly tabs, the detail screens, the tracking and the cancels. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	AppHost host;
	State state;
	HistoryApi history;
	State.Member ada;
	/**
	 * Read once per test and used to date every entry, so entries dated now fall in the month the
	 * screen first shows.
	 */
	LocalDateTime now = LocalDateTime.now();

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
		DroidXLibraryService service = Robolectric.setupService(DroidXLibraryService.class);
		shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(
				new ComponentName(AppHost.app(), DroidXLibraryService.class), service.onBind(null));
		state = host.server.state();
		history = HistoryApi.of(state);
		ada = logIn(state);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** A member with an account, a PIN and a wallet, whose session the app has stored. */
	public static State.Member logIn(State state) throws Exception {
		// Every test's member: one KB account, a 300,000 KRW wallet from one charge, and PIN
		// 135790, which every enterPin below types.
		State.Member m = state.addMember("ada@example.com", "01012345678", "secret-1", "Ada");
		m.idType = "ALIEN_REGISTRATION";
		m.acceptedTerms.add("FINANCIAL");
		state.addAccount(m, "004", "국민은행", "KB Bank", "12345678901");
		state.addMovement(m, 300000, "CHG", "charge");
		state.setPin(m, "135790");
		Context app = AppHost.app();
		// These preferences are written before any screen starts, so the first screen already
		// reads them.
		HUtils.setBooleanPreferences(app, "skip_language", true);
		HUtils.setBooleanPreferences(app, "skip_welcome", true);
		HUtils.setStringPreferences(app, "language", "en");
		// The session is stored through HUtils.encrypt with the key "xhpsSession", next to the
		// member seq. The app then starts as this member without a login.
		HUtils.setStringPreferences(app, "mideto_session", HUtils.encrypt(m.session, "xhpsSession"));
		HUtils.setStringPreferences(app, "mideto_memseq", m.seq);
		return m;
	}

	ActivityHistory openHistory() {
		host.start(ActivityIntro.class, new Intent(Intent.ACTION_MAIN));
		MainActivity main = host.follow(MainActivity.class, 20000);
		// The greeting names Ada once the dashboard has loaded, and only then is the history
		// opened.
		AppHost.waitFor(() -> ((TextView) main.findViewById(R.id.hello)).getText().toString().contains("Ada"), 10000);
		main.findViewById(R.id.ll_history).performClick();
		return host.follow(ActivityHistory.class, 10000);
	}

	/** Runs the app (results handed back to their callers) until the condition holds. */
	void until(java.util.function.BooleanSupplier condition) {
		// Requiring a top activity keeps the wait from passing while no screen is in front. Gives
		// up after 10 seconds.
		AppHost.waitFor(() -> host.top() != null && condition.getAsBoolean(), 10000);
	}

	static ListView rows(Activity a, int listId, int count) {
		ListView list = a.findViewById(listId);
		// The count must match exactly, so a list holding more rows times out. Waiting for the
		// children too means the rows have been laid out.
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 10000);
		AppHost.waitFor(() -> list.getChildCount() == count, 10000);
		return list;
	}

	static void click(ListView list, int position) {
		// Builds the row from the adapter and passes its position and id, as a tap on it would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	static String rowText(ListView list, int id) {
		// Reads row 0 only, from a new view built by the adapter.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	HistoryApi.Entry remittance(String status, LocalDateTime at) {
		// A bank transfer of 100,000 KRW paying 1,900,000 VND at rate 19.0 (100,000 × 19), with a
		// 5,000 KRW fee. Only the status and date vary between calls.
		return history.add(ada, HistoryApi.REMITTANCE, status, at, "recipientName", "Nguyen Van A", "remittanceOption", "BANK_TRANSFER",
				"accountType", "AUTO", "depositAmount", "100000", "depositAmountCurrencyCode", "KRW", "receiveAmount", "1900000",
				"receiveAmountCurrencyCode", "VND", "publicRate", "19.0", "bankName", "Vietcombank",
				"recipient", Map.of("accountNumber", "0123456789", "bankName", "Vietcombank", "phoneNumber", "84901234567"),
				"senderAuto", Map.of("name", "Ada", "phoneNumber", "1012345678", "callingCode", "82", "accountNumber", "12345678901",
						"depositAmount", "100000", "depositAmountCurrency", "KRW", "fee", "5000"));
	}

	@Test
	public void eachTabListsTheMonthAskedAndAnEmptyMonthSaysSo() {
		remittance("COMPLETE", now);
		// Dated one month back, for the month-switch checks at the end of this test.
		remittance("WAITING_INQUIRY", now.minusMonths(1));
		history.add(ada, HistoryApi.DOMESTIC, "COMPLETE", now, "receiveAccountHolderName", "Kim", "receiveAmount", "5000",
				"receiveBankNameEng", "KB Bank", "receiveAccountNumber", "111222333");
		history.add(ada, HistoryApi.PREPAID, "2", now, "rcgPhoneNumber", "01099998888", "rcgAmount", "10000");
		history.add(ada, HistoryApi.DING, "COMPLETE", now, "rcgPhoneNumber", "84901234567", "rcgAmount", "12000");
		history.add(ada, HistoryApi.ATM, "COMPLETE", now, "atmBranchName", "Seoul Station", "money", Map.of("amount", 50000, "currency", "KRW"));
		history.add(ada, HistoryApi.PAYMENT, "COMPLETE", now, "merchantName", "Corner Shop", "amount", 3000, "currency", "KRW");
		history.add(ada, HistoryApi.CHECK_CARD, "APPROVAL", now, "merchantName", "Cafe", "paymentAmount", "4500", "inputCode", 1);
		history.add(ada, HistoryApi.TRAFFIC, "COMPLETE", now, "trafficCardNumber", "1010202030304040", "amount", "10000");
		history.add(ada, HistoryApi.NON_MEMBER, "REQ_COMPLETE", now, "amount", "20000", "amountCurrency", "KRW");

		ActivityHistory screen = openHistory();
		// The foreign tab shows first and lists only this month's remittance.
		assertEquals("Nguyen Van A", rowText(rows(screen, R.id.list_view, 1), R.id.tv_history_list_receiverName));
		int[][] tabs = {{R.id.tv_domestic, R.id.list_domestic_view}, {R.id.tv_prepaid, R.id.list_prepaid_view},
				{R.id.tv_ding_prepaid, R.id.list_ding_prepaid_view}, {R.id.tv_atm, R.id.list_atm_view}, {R.id.tv_payment, R.id.list_payment_view},
				{R.id.tv_check_card, R.id.list_check_card_view}, {R.id.tv_traffic, R.id.list_traffic_view}, {R.id.tv_non_member, R.id.list_non_member_view}};
		// Each of the eight other tabs must list exactly one row and hide the empty-history text.
		for (int[] tab : tabs) {
			screen.findViewById(tab[0]).performClick();
			rows(screen, tab[1], 1);
			assertEquals(View.GONE, screen.findViewById(R.id.tv_empty_history).getVisibility());
		}
		// Last month: one overseas remittance; the month before: nothing.
		screen.findViewById(R.id.tv_foreign).performClick();
		screen.findViewById(R.id.pre_month).performClick();
		// The date label must read the previous month, as HUtils computes it, before that month's
		// list is checked.
		AppHost.waitFor(() -> text(screen, R.id.tv_date).equals(HUtils.addMonth(HUtils.getMonthToday(), -1)), 5000);
		rows(screen, R.id.list_view, 1);
		screen.findViewById(R.id.pre_month).performClick();
		// Two months back has no entries, so the empty text shows and the adapter holds nothing.
		AppHost.waitFor(() -> screen.findViewById(R.id.tv_empty_history).getVisibility() == View.VISIBLE, 10000);
		assertEquals(0, ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount());
	}

	@Test
	public void aRemittanceOpensItsDetailAndItsTrackingFollowsItsState() {
		remittance("COMPLETE", now);
		ActivityHistory screen = openHistory();
		click(rows(screen, R.id.list_view, 1), 0);
		ActivityHistoryListDetail detail = host.follow(ActivityHistoryListDetail.class, 10000);
		// A COMPLETE remittance shows its status as str_tv_history_content26_2.
		assertEquals(detail.getString(R.string.str_tv_history_content26_2), text(detail, R.id.status));
		detail.findViewById(R.id.status).performClick();
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RemittanceTrackingDialog, 10000);
		Dialog tracking = ShadowDialog.getLatestDialog();
		assertEquals(detail.getString(R.string.remittance_status_sub4), ((TextView) tracking.findViewById(R.id.sub_title)).getText().toString());
		// For COMPLETE, the tracking dialog draws four step views with the remittance_status_sub4
		// subtitle.
		assertEquals(4, ((LinearLayout) tracking.findViewById(R.id.trackingView)).getChildCount());
	}

	@Test
	public void aRemittanceWithoutAStatusClosesFromItsDetail() {
		// An empty status still produces a row, and its detail can be closed.
		remittance("", now);
		ActivityHistory screen = openHistory();
		click(rows(screen, R.id.list_view, 1), 0);
		ActivityHistoryListDetail detail = host.follow(ActivityHistoryListDetail.class, 10000);
		detail.findViewById(R.id.img_history_popup_x_box).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void anUnpaidRemittanceIsCancelledWithThePinAndAWrongPinIsRefused() {
		HistoryApi.Entry unpaid = remittance("ESTIMATE", now);
		ActivityHistory screen = openHistory();
		ListView list = rows(screen, R.id.list_view, 1);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.btn_cancel).performClick();
		// With a wrong PIN the app shows a dialog, and the entry keeps ESTIMATE.
		host.enterPin(screen, "999999");
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("ESTIMATE", unpaid.status);
		// Dismissed so that the retry starts with no dialog showing.
		ShadowDialog.getLatestDialog().dismiss();

		// The row view built earlier is clicked again, this time with the right PIN.
		row.findViewById(R.id.btn_cancel).performClick();
		host.enterPin(screen, "135790");
		// The cancel succeeds once the stub has set the entry's status to CANCEL.
		until(() -> "CANCEL".equals(unpaid.status));
	}

	@Test
	public void aDingTopUpIsCancelledWithThePin() {
		HistoryApi.Entry topUp = history.add(ada, HistoryApi.DING, "ESTIMATE", now, "rcgPhoneNumber", "84901234567", "rcgAmount", "12000");
		ActivityHistory screen = openHistory();
		screen.findViewById(R.id.tv_ding_prepaid).performClick();
		ListView list = rows(screen, R.id.list_ding_prepaid_view, 1);
		// Ding rows have their own cancel button, with id cancel, within the row.
		list.getAdapter().getView(0, null, list).findViewById(R.id.cancel).performClick();
		host.enterPin(screen, "135790");
		until(() -> "CANCEL".equals(topUp.status));
	}

	/** Whether a text view of the activity shows the text. */
	static boolean shows(Activity a, String text) {
		// Searches the activity's own window from its decor view.
		return shows((ViewGroup) a.getWindow().getDecorView(), text);
	}

	static boolean shows(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			// Matches a substring, walks groups depth-first and returns at the first match.
			if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)
					|| v instanceof ViewGroup && shows((ViewGroup) v, text))
				return true;
		}
		return false;
	}

	@Test
	public void eachRowOpensItsDetailScreen() {
		history.add(ada, HistoryApi.ATM, "COMPLETE", now, "atmBranchName", "Seoul Station", "money", Map.of("amount", 50000, "currency", "KRW"),
				"fee", Map.of("amount", 1000, "currency", "KRW"), "withdrawBankNameEng", "KB Bank", "withdrawAccountNumber", "12345678901");
		history.add(ada, HistoryApi.PREPAID, "2", now, "rcgPhoneNumber", "01099998888", "rcgAmount", "10000", "rcgingAmount", "9800",
				"telecentroSeq", "TC-77001");
		history.add(ada, HistoryApi.DING, "COMPLETE", now, "rcgPhoneNumber", "84901234567", "rcgAmount", "12000", "withdrawType", "AUTO",
				"countryName", "Vietnam", "providerName", "Viettel", "receiveAmount", "200000", "receiverPhoneNumber", "84901234567",
				"depositAmount", "12000", "bankNameKor", "국민은행", "accountNumber", "12345678901");
		history.add(ada, HistoryApi.PAYMENT, "COMPLETE", now, "merchantName", "Corner Shop", "amount", 3000, "currency", "KRW",
				"paymentMerchantCode", "H_ZEROPAY", "refundable", false);
		history.add(ada, HistoryApi.DOMESTIC, "COMPLETE", now, "receiveAccountHolderName", "Kim Minsu", "receiveAmount", "5000",
				"receiveBankNameEng", "KB Bank", "receiveAccountNumber", "111222333", "fee", "500");
		history.add(ada, HistoryApi.CHECK_CARD, "APPROVAL", now, "merchantName", "Blue Cafe", "paymentAmount", "4500", "inputCode", 1,
				"checkCardNumber", "9410123412341234");
		history.add(ada, HistoryApi.TRAFFIC, "COMPLETE", now, "trafficCardNumber", "1010202030304040", "amount", "10000", "currency", "KRW",
				"bankNameEng", "KB Bank", "accountNumber", "12345678901");
		// Per row: the tab, its list, the detail class expected, and a text that only that entry's
		// data carries, such as TC-77001 from the prepaid entry.
		Object[][] rows = {{R.id.tv_atm, R.id.list_atm_view, ATMHistoryDetailActivity.class, "Seoul Station"},
				{R.id.tv_prepaid, R.id.list_prepaid_view, PrepaidHistoryDetailActivity.class, "TC-77001"},
				{R.id.tv_ding_prepaid, R.id.list_ding_prepaid_view, DingPrepaidHistoryDetailActivity.class, "Viettel"},
				{R.id.tv_payment, R.id.list_payment_view, PaymentHistoryDetailActivity.class, "Corner Shop"},
				{R.id.tv_domestic, R.id.list_domestic_view, DomesticHistoryDetailActivity.class, "Kim Minsu"},
				{R.id.tv_check_card, R.id.list_check_card_view, CheckCardHistoryDetailActivity.class, "Blue Cafe"},
				{R.id.tv_traffic, R.id.list_traffic_view, TrafficHistoryDetailActivity.class, "1010202030304040"}};
		ActivityHistory screen = openHistory();
		for (Object[] row : rows) {
			screen.findViewById((Integer) row[0]).performClick();
			click(rows(screen, (Integer) row[1], 1), 0);
			@SuppressWarnings("unchecked")
			Activity detail = host.follow((Class<? extends Activity>) row[2], 10000);
			AppHost.waitFor(() -> shows(detail, (String) row[3]), 10000);
			// Finishing the detail brings the history screen back in front before the next tab is
			// clicked.
			detail.finish();
			host.follow(ActivityHistory.class, 5000);
		}
	}

	@Test
	public void aNonMemberRemittanceIsCancelledWithThePinAndItsMoneyComesBack() {
		// A non-member entry with no status, linked to a 20,000 order. The wallet is debited
		// 20,000, so Ada holds 280,000 until the cancel.
		HistoryApi.Entry sent = history.add(ada, HistoryApi.NON_MEMBER, null, now, "amount", "20000", "amountCurrency", "KRW",
				"withdrawBankNameEng", "Wallet", "withdrawAccountNumber", "");
		sent.friend = state.addFriendRemittance("Ada", 20000);
		state.addMovement(ada, -20000, "FR_RE", "to a friend");
		ActivityHistory screen = openHistory();
		screen.findViewById(R.id.tv_non_member).performClick();
		click(rows(screen, R.id.list_non_member_view, 1), 0);
		// Peeked without being taken, so the detail's result can later be delivered for this exact
		// intent.
		Intent opened = shadowOf(AppHost.app()).peekNextStartedActivity();
		NonMemberHistoryDetailActivity detail = host.follow(NonMemberHistoryDetailActivity.class, 10000);
		// Re-share: the link carries the order.
		detail.findViewById(R.id.non_member_retry).performClick();
		// The share goes out as a chooser. Its wrapped intent carries the text, whose last word is
		// the link.
		Intent share = shadowOf(AppHost.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String[] words = share.getStringExtra(Intent.EXTRA_TEXT).split(" ");
		// The dynamic-links library turns that link into the inner one, whose giftcard parameter
		// must be the order seq.
		Uri link = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance()
				.getDynamicLink(new Intent(Intent.ACTION_VIEW, Uri.parse(words[words.length - 1]))).getResult().getLink();
		assertEquals(sent.friend.orderSeq, link.getQueryParameter("giftcard"));
		detail.findViewById(R.id.cancel).performClick();
		// btn1 confirms the cancel dialog, and the PIN pad follows.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		host.enterPin(detail, "135790");
		// The cancel records Ada as the order's receiver and finishes the detail.
		until(() -> ada.seq.equals(sent.friend.receivedBy) && detail.isFinishing());
		// The 20,000 comes back: 280,000 + 20,000 = 300,000.
		assertEquals(300000, ada.walletBalance());
		// The detail closes with RESULT_OK (4321): the list is asked again and shows the cancel.
		shadowOf(screen).receiveResult(opened, shadowOf(detail).getResultCode(), null);
		ListView list = screen.findViewById(R.id.list_non_member_view);
		// After the list is fetched again, its row shows non_member_status2.
		AppHost.waitFor(() -> rowText(list, R.id.status).equals(screen.getString(R.string.non_member_status2)), 10000);
	}
}
