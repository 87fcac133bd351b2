/*
 * Runs the app's domestic money flows end to end under Robolectric against the stub server: top-up
 * by deposit, the yearly statement by mail, gift links, ATM withdrawal with an OTP, transfers to a
 * member, to an unknown account or to a non-member, and a transfer above the balance. setUp grants
 * permissions, binds the DroidX library service and logs Ada in through HistoryTest.logIn. It also
 * makes sure the bank and account calls have handlers and sets up the Facebook SDK. Each test
 * starts from ActivityIntro through openMain or domesticRecipientStep and follows screens with
 * host.follow and waitFor. Results are checked in the stub state (wallet balances, history
 * entries, orders) as well as on screen.
 */
package com.mideto.remittance.domestic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ATMActivity;
import com.mideto.remittance.activities.ATMResultActivity;
import com.mideto.remittance.service.HFirebaseMessagingService;
import com.mideto.remittance.activities.ActivityIntro;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.activities.MyInfoActivity;
import com.mideto.remittance.activities.RemittanceConfirmationActivity;
import com.mideto.remittance.activities.WalletRechargeIntroActivity;
import com.mideto.remittance.activities.WithoutBankbookActivity;
import com.mideto.remittance.activities.RemittanceDomesticActivity;
import com.mideto.remittance.activities.WalletHistoryActivity;
import com.mideto.remittance.activities.WalletHistoryDetailActivity;
import com.mideto.remittance.utils.CommonDialog;
import com.mideto.remittance.utils.SelectWalletDialog;
import android.widget.ListView;
import org.robolectric.shadows.ShadowDialog;

import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mideto.stub.DomesticApi;
import mideto.stub.HistoryApi;
import mideto.stub.Json;
import mideto.stub.State;
import mideto.stub.StubServer;

/** Domestic and non-member transfers, ATM withdrawal, deposit top-up and the remittance statement. */
@RunWith(RobolectricTestRunner.class)
public class DomesticTest {
	AppHost host;
	State state;
	/**
	 * The logged-in member from HistoryTest.logIn: wallet of 300,000 KRW from one charge, PIN
	 * 135790. Every balance check below starts from these.
	 */
	State.Member ada;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// Granted before any screen starts, so permission checks in the flows succeed without a
		// prompt.
		shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
		// The service is created locally, and its binder is registered as the answer to any bind
		// to DroidXLibraryService.
		DroidXLibraryService service = Robolectric.setupService(DroidXLibraryService.class);
		shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(
				new ComponentName(AppHost.app(), DroidXLibraryService.class), service.onBind(null));
		state = host.server.state();
		ada = com.mideto.remittance.history.HistoryTest.logIn(state);
		// Adds the bank-list and account handlers unless the stub already has them.
		serveAccountsUnlessServed(host.server);
		// The transfer screen logs an app event (Facebook SDK), which needs the SDK set up.
		com.facebook.FacebookSdk.setApplicationId("1234567890");
		com.facebook.FacebookSdk.setClientToken("test-client-token");
		com.facebook.FacebookSdk.setAutoLogAppEventsEnabled(false);
		com.facebook.FacebookSdk.sdkInitialize(AppHost.app());
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * The accounts screen's list (the wallet as account "0", then the member's accounts), which
	 * the accounts area serves on the main branch; served here only where no handler is.
	 */
	static void serveAccountsUnlessServed(StubServer server) throws Exception {
		// StubServer keeps its handlers in a private map. Reflection is used only to ask whether a
		// call name already has a handler.
		java.lang.reflect.Field f = StubServer.class.getDeclaredField("handlers");
		f.setAccessible(true);
		// Two banks, with kfbCode 004 and 088, and an empty invest list, for the bank picker in
		// sendTo.
		if (!((Map<?, ?>) f.get(server)).containsKey("onGetBankList"))
			server.handle("onGetBankList", r -> Json.obj("bankList", List.of(Json.obj("kfbCode", "004", "nameKor", "국민은행", "nameEng", "KB Bank"),
					Json.obj("kfbCode", "088", "nameKor", "신한은행", "nameEng", "Shinhan Bank")), "investList", List.of()));
		// An existing onGetBankAccount handler is kept; returning here leaves it untouched.
		if (((Map<?, ?>) f.get(server)).containsKey("onGetBankAccount"))
			return;
		server.handle("onGetBankAccount", r -> {
			// Builds the list for the member named by the memberSeq query parameter.
			State.Member m = r.member(r.query("memberSeq"));
			List<Object> list = new ArrayList<>();
			// The wallet comes first as accountSeq "0" and carries the live wallet balance as
			// text. For Ada right after logIn this is "300000".
			list.add(Json.obj("accountSeq", "0", "accountType", "hancash", "bankNameEng", "Wallet", "accountNumber", DomesticApi.walletNumber(m),
					"holderName", m.name, "status", "ACTIVE", "currency", "KRW", "balanceAmt", String.valueOf(m.walletBalance())));
			// The member's real accounts follow in their stored order, each with balance "0", so
			// only the wallet carries money in this list.
			for (State.Account a : m.accounts)
				list.add(Json.obj("accountSeq", a.seq, "accountType", a.accountType, "kfbCode", a.kfbCode, "bankNameKor", a.bankNameKor,
						"bankNameEng", a.bankNameEng, "accountNumber", a.accountNumber, "holderName", a.holderName, "status", a.status,
						"mainAccount", a.main, "currency", "KRW", "balanceAmt", "0"));
			return Json.obj("accountBankList", list);
		});
	}

	MainActivity openMain() {
		host.start(ActivityIntro.class, new Intent(Intent.ACTION_MAIN));
		MainActivity main = host.follow(MainActivity.class, 20000);
		// The greeting names Ada only after the dashboard has loaded the member, so the test waits
		// for it before any click.
		AppHost.waitFor(() -> ((TextView) main.findViewById(R.id.hello)).getText().toString().contains("Ada"), 10000);
		return main;
	}

	void until(java.util.function.BooleanSupplier condition) {
		// Requiring a top activity keeps the wait from passing while the app has no screen in
		// front. Gives up after 10 seconds.
		AppHost.waitFor(() -> host.top() != null && condition.getAsBoolean(), 10000);
	}

	static String text(Activity a, int id) {
		// Throws if the id is absent or is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void topUpByDepositShowsTheMembersOwnDepositAccount() {
		MainActivity main = openMain();
		main.findViewById(R.id.wallet_charge).performClick();
		WalletRechargeIntroActivity intro = host.follow(WalletRechargeIntroActivity.class, 10000);
		intro.findViewById(R.id.recharge_without_bankbook).performClick();
		WithoutBankbookActivity deposit = host.follow(WithoutBankbookActivity.class, 10000);
		// The account number arrives from the server after the screen opens, so the test waits for
		// its known prefix.
		AppHost.waitFor(() -> text(deposit, R.id.account).startsWith("5620"), 10000);
		assertEquals("Mideto Ada", text(deposit, R.id.name));
		// The deposit account is "5620" plus the member seq zero-padded to eight digits. For
		// example, seq "7" gives 562000000007.
		assertEquals("5620" + String.format("%08d", Long.parseLong(ada.seq)), text(deposit, R.id.account));
	}

	@Test
	public void theStatementOfTheYearIsAskedByMail() {
		MainActivity main = openMain();
		main.findViewById(R.id.my_info).performClick();
		MyInfoActivity info = host.follow(MyInfoActivity.class, 10000);
		AppHost.waitFor(() -> info.findViewById(R.id.remittance_confirmation) != null, 5000);
		info.findViewById(R.id.remittance_confirmation).performClick();
		RemittanceConfirmationActivity screen = host.follow(RemittanceConfirmationActivity.class, 10000);
		((EditText) screen.findViewById(R.id.email)).setText("ada@example.com");
		screen.findViewById(R.id.send).performClick();
		// DomesticApi.of(state) exposes what the app asked of the domestic calls, here the
		// statement requests.
		DomesticApi domestic = DomesticApi.of(state);
		// Each statement request is an array: index 1 is the address and index 2 the year asked.
		until(() -> domestic.statements.size() == 1);
		assertEquals("ada@example.com", domestic.statements.get(0)[1]);
		// The year sent is the current calendar year.
		assertEquals(String.valueOf(java.time.Year.now().getValue()), domestic.statements.get(0)[2]);
	}

	@Test
	public void aGiftLinkOpensTheAppAndItsMoneyIsClaimed() {
		// Adds an unclaimed 15,000 KRW order, which the link below refers to by its orderSeq.
		State.FriendRemittance gift = state.addFriendRemittance("Bo", 15000);
		// The outer link carries the gift URL, encoded, in its link parameter. The giftcard query
		// of that URL names the order.
		host.start(ActivityIntro.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://links.remitapp.example/?link=" + Uri.encode("https://www.remitapp.example/?giftcard=" + gift.orderSeq))));
		host.follow(MainActivity.class, 20000);
		// Claiming writes Ada's seq into receivedBy.
		until(() -> ada.seq.equals(gift.receivedBy));
		// 300,000 from logIn plus the 15,000 gift gives 315,000.
		assertEquals(315000, ada.walletBalance());
	}

	@Test
	public void anAtmWithdrawalGetsAnOtpAndTheMachinePaysItOut() {
		MainActivity main = openMain();
		main.findViewById(R.id.atm).performClick();
		ATMActivity atm = host.follow(ATMActivity.class, 10000);
		// The ATM screen starts with the wallet as its source; the test waits for the wallet
		// number before choosing an amount.
		AppHost.waitFor(() -> text(atm, R.id.tv_selected_account).equals(DomesticApi.walletNumber(ada)), 10000);
		atm.findViewById(R.id.add2).performClick();
		atm.findViewById(R.id.wallet_recharge).performClick();
		AppHost.waitFor(() -> atm.findViewById(R.id.btn_next) != null, 5000);
		atm.findViewById(R.id.btn_next).performClick();
		host.enterPin(atm, "135790");
		// The OTP counts as ready once the field holds exactly eight digits.
		until(() -> atm.findViewById(R.id.otp) != null && text(atm, R.id.otp).matches("\\d{8}"));
		// Acts as the machine: the stub pays out against that OTP at the named branch and returns
		// the new history entry.
		HistoryApi.Entry paid = DomesticApi.of(state).atmWithdraw(text(atm, R.id.otp), "Seoul Station");
		// 50,000 KRW paid plus a 1,000 KRW fee: 300,000 − 51,000 leaves 249,000.
		assertEquals(300000 - 51000, ada.walletBalance());
		assertEquals("Seoul Station", paid.data.get("atmBranchName"));
		// The result arrives as a push message, which opens the result screen.
		com.google.firebase.messaging.RemoteMessage.Builder push = new com.google.firebase.messaging.RemoteMessage.Builder("app@fcm.googleapis.com");
		// Copies the entry's result fields into the push message's data.
		DomesticApi.atmResultPush(paid).forEach(push::addData);
		// Hands the message straight to the app's messaging service, which then starts the result
		// screen.
		Robolectric.setupService(HFirebaseMessagingService.class).onMessageReceived(push.build());
		ATMResultActivity result = host.follow(ATMResultActivity.class, 10000);
		AppHost.waitFor(() -> result.findViewById(R.id.amount) != null, 5000);
		assertEquals("50,000 KRW", text(result, R.id.amount));
		assertEquals("1,000 KRW", text(result, R.id.fee_amount));
	}

	/** From the dashboard to the recipient step with 10,000 KRW from the wallet. */
	RemittanceDomesticActivity domesticRecipientStep() {
		MainActivity main = openMain();
		main.findViewById(R.id.domestic_send).performClick();
		RemittanceDomesticActivity screen = host.follow(RemittanceDomesticActivity.class, 10000);
		AppHost.waitFor(() -> text(screen, R.id.tv_selected_account).equals(DomesticApi.walletNumber(ada)), 10000);
		// add1 sets the amount that the transfer tests check as 10,000 KRW.
		screen.findViewById(R.id.add1).performClick();
		screen.findViewById(R.id.btn_remittance_send).performClick();
		// The recipient step has been reached once ll_remittance_send exists.
		AppHost.waitFor(() -> screen.findViewById(R.id.ll_remittance_send) != null, 5000);
		return screen;
	}

	/** Picks the bank and types the account number of the recipient step, then goes on. */
	static void sendTo(RemittanceDomesticActivity screen, String accountNumber) {
		// Tapping the empty bank row opens the bank picker dialog.
		screen.findViewById(R.id.rl_list_add_account_selectbank_empty).performClick();
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
		// AppHost.find takes the picker's ListView out of the dialog's views.
		ListView banks = (ListView) AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		banks.performItemClick(null, 1, 1);
		((EditText) screen.findViewById(R.id.et_account_number)).setText(accountNumber);
		// Confirming sends the account check; its answer decides which dialog or step comes next.
		screen.findViewById(R.id.ll_remittance_send).performClick();
	}

	@Test
	public void aDomesticTransferToAMembersWalletMovesTheBalanceOnBothSides() throws Exception {
		// Bo owns a KB account with the number sendTo types, so the check finds a member.
		State.Member bo = state.addMember("bo@example.com", "01055556666", "secret-2", "Bo");
		state.addAccount(bo, "004", "국민은행", "KB Bank", "55566677788");
		RemittanceDomesticActivity screen = domesticRecipientStep();
		sendTo(screen, "55566677788");
		// For Bo's account the app asks through SelectWalletDialog. btn1 is the choice that lands
		// the money in Bo's wallet, as the balance check shows.
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectWalletDialog, 10000);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		AppHost.waitFor(() -> screen.findViewById(R.id.tv_receive_name) != null, 5000);
		screen.findViewById(R.id.btn_remittance_send).performClick();
		host.enterPin(screen, "135790");
		// 10,000 reaches Bo's wallet; Ada's 300,000 − 10,000 leaves 290,000.
		until(() -> bo.walletBalance() == 10000);
		assertEquals(290000, ada.walletBalance());
		// The newest history entry sits at index 0 and names Bo as the receiving holder.
		assertEquals("Bo", HistoryApi.of(state).entries.get(0).data.get("receiveAccountHolderName"));
		// Back on the result closes the flow rather than going back into the sent transfer.
		AppHost.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(screen.getString(R.string.remittance_result)) != null, 10000);
		screen.onBackPressed();
		// onBackPressed on the result finishes the whole transfer screen.
		assertTrue(screen.isFinishing());
		// The transfer's line in the wallet history opens its detail.
		host.openMain(ada).findViewById(R.id.main_balance).performClick();
		ListView lines = host.follow(WalletHistoryActivity.class, 10000).findViewById(R.id.list_wallet_view);
		AppHost.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2, 10000);
		lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
		WalletHistoryDetailActivity detail = host.follow(WalletHistoryDetailActivity.class, 10000);
		// The detail names the receiving side as "Wallet " followed by Bo's wallet number.
		AppHost.waitFor(() -> text(detail, R.id.receive_account).equals("Wallet " + DomesticApi.walletNumber(bo)), 10000);
		assertEquals(detail.getString(R.string.wallet_history_status4), text(detail, R.id.status));
		assertEquals("-10,000 KRW", text(detail, R.id.amount));
	}

	@Test
	public void anUnknownAccountNumberIsRefusedAtTheCheck() {
		RemittanceDomesticActivity screen = domesticRecipientStep();
		sendTo(screen, "99999999999");
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog, 10000);
		// No account has this number. The refusal text appears in a CommonDialog, and the
		// recipient name view never appears.
		assertTrue(shownText(ShadowDialog.getLatestDialog()).contains("No account 99999999999"));
		assertEquals(null, screen.findViewById(R.id.tv_receive_name));
	}

	static String shownText(android.app.Dialog d) {
		// Joins the text of every TextView in the dialog, one per line, so a message can be
		// matched wherever it sits.
		StringBuilder sb = new StringBuilder();
		collect((ViewGroup) d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	static void collect(ViewGroup g, StringBuilder sb) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			// TextViews add their text; other ViewGroups are walked depth-first; any other view is
			// skipped.
			if (v instanceof TextView)
				sb.append(((TextView) v).getText()).append('\n');
			else if (v instanceof ViewGroup)
				collect((ViewGroup) v, sb);
		}
	}

	@Test
	public void moneyForANonMemberBecomesAnOrderItsLinkClaims() {
		RemittanceDomesticActivity screen = domesticRecipientStep();
		// Switches the recipient to a non-member, so no bank or account number is entered.
		screen.findViewById(R.id.tv_non_member).performClick();
		screen.findViewById(R.id.ll_remittance_send).performClick();
		AppHost.waitFor(() -> screen.findViewById(R.id.send_name_confirm) != null, 5000);
		screen.findViewById(R.id.btn_remittance_send).performClick();
		host.enterPin(screen, "135790");
		// The money becomes an order in friendRemittances instead of a wallet movement to another
		// member.
		until(() -> !state.friendRemittances.isEmpty());
		State.FriendRemittance order = state.friendRemittances.values().iterator().next();
		assertEquals(10000, order.amount);
		assertEquals(290000, ada.walletBalance());
		// The history entry refers to that same order object.
		assertEquals(order, HistoryApi.of(state).entries.get(0).friend);
	}

	@Test
	public void aTransferAboveTheBalanceIsRefused() {
		// Ada's wallet is reset to a single 5,000 charge, below the 10,000 that add1 asks for.
		ada.wallet.clear();
		state.addMovement(ada, 5000, "CHG", "charge");
		MainActivity main = openMain();
		main.findViewById(R.id.domestic_send).performClick();
		RemittanceDomesticActivity screen = host.follow(RemittanceDomesticActivity.class, 10000);
		AppHost.waitFor(() -> text(screen, R.id.tv_selected_account).equals(DomesticApi.walletNumber(ada)), 10000);
		screen.findViewById(R.id.add1).performClick();
		screen.findViewById(R.id.btn_remittance_send).performClick();
		// The amount step stops with wallet_validate3, the recipient step never opens, and no
		// money moves.
		assertEquals(screen.getString(R.string.wallet_validate3), text(screen, R.id.amount_validate));
		assertEquals(null, screen.findViewById(R.id.ll_remittance_send));
		assertEquals(5000, ada.walletBalance());
	}
}
