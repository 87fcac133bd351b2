/*
 * Drives the foreign top-up screens end to end against the test server held by AppHost, for a
 * member holding 10,000 won. orderGlobe100 walks every step up to the PIN and returns the
 * activity. Each test then inspects the fragment on top of that activity through PrepaidApp.front.
 * One test pays from the wallet after a wrong PIN. The other pays from the bank account, follows
 * the order into the history and cancels it there.
 */
package com.mideto.remittance.prepaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityHistory;
import com.mideto.remittance.activities.DingPrepaidActivity;
import com.mideto.remittance.activities.DingPrepaidHistoryDetailActivity;
import com.mideto.remittance.activities.PrepaidIntroActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.mideto.remittance.utils.HUtils;

import mideto.stub.State;

/** Foreign prepaid phone top-up (Ding): country, provider, product, estimate, then the order with the PIN. */
@RunWith(RobolectricTestRunner.class)
public class DingPrepaidTest {
	AppHost host;
	State.Member m;
	State.Account account;

	@Before
	public void setUp() throws Exception {
		host = PrepaidApp.host();
		m = PrepaidApp.member(host, 10000);
		account = m.accounts.get(0);
		// Set on the server-side member record in setUp, before the app first loads the member.
		m.idPhotoStatus = "ID_PHOTO_ACTIVATION_COMPLETE";
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void topsUpPhilippinePhoneFromWalletAskingPinAgainAfterWrongOne() throws Exception {
		// The first PIN differs from PrepaidApp.PIN and is refused; the second one is accepted.
		DingPrepaidActivity ding = orderGlobe100("135790", PrepaidApp.PIN);
		AppHost.waitFor(() -> PrepaidApp.front(ding).findViewById(R.id.btn_done) != null, 10000);
		assertTrue(((TextView) PrepaidApp.front(ding).findViewById(R.id.tv_amount)).getText().toString().startsWith("2,450"));
		// The wallet loses exactly the estimate: 10,000 - 2,450 = 7,550.
		assertEquals(10000 - 2450, m.walletBalance());
	}

	@Test
	public void bankAccountOrderWaitsForDepositAndIsCancelledFromHistory() throws Exception {
		// The member paid from the bank account last time.
		HUtils.setStringPreferences(AppHost.app(), "PRE_DING_ACCOUNT_SEQ", account.seq);
		DingPrepaidActivity ding = orderGlobe100(PrepaidApp.PIN);
		// The bank-account order ends on a screen that shows a deposit account number instead of a
		// paid result.
		AppHost.waitFor(() -> PrepaidApp.front(ding).findViewById(R.id.tv_remi_virtual_depositaccountnumber) != null, 10000);
		View virtual = PrepaidApp.front(ding);
		// The view can exist before its number is filled in, so its text is awaited separately.
		AppHost.waitFor(() -> ((TextView) virtual.findViewById(R.id.tv_remi_virtual_depositaccountnumber)).getText().toString().startsWith("2750"), 10000);
		String depositAccount = ((TextView) virtual.findViewById(R.id.tv_remi_virtual_depositaccountnumber)).getText().toString();

		host.start(ActivityHistory.class, new Intent(AppHost.app(), ActivityHistory.class));
		ActivityHistory history = host.follow(ActivityHistory.class, 10000);
		history.findViewById(R.id.tv_ding_prepaid).performClick();
		ListView list = history.findViewById(R.id.list_ding_prepaid_view);
		// Both counts are needed: the adapter can hold the row before the ListView has laid out a
		// child, and getChildAt(0) below reads that child.
		AppHost.waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1, 10000);
		// The unpaid bank-account order is listed with the status Estimate.
		assertEquals("Estimate", ((TextView) list.getChildAt(0).findViewById(R.id.status)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		DingPrepaidHistoryDetailActivity detail = host.follow(DingPrepaidHistoryDetailActivity.class, 10000);
		// The detail loads asynchronously and must show the same deposit account that was captured
		// on the result screen.
		AppHost.waitFor(() -> depositAccount.equals(PrepaidApp.text(detail, R.id.to_account)), 10000);
		assertEquals("Globe", PrepaidApp.text(detail, R.id.provider));
		// Finishing the detail brings the history back to the front, where the row still held in
		// list is clicked next.
		detail.finish();

		host.follow(ActivityHistory.class, 10000);
		list.getChildAt(0).findViewById(R.id.cancel).performClick();
		// The cancellation is confirmed with the PIN.
		host.enterPin(history, PrepaidApp.PIN);
		// Passes only once the latest dialog is showing the cancel-success text. contentEquals
		// compares the CharSequence from getText without converting it first.
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& history.getString(R.string.prepaid_cancel_success).contentEquals(
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText()), 10000);
	}

	/** Country, number, provider, product and estimate chosen, then the PINs typed in turn until the order is taken. */
	private DingPrepaidActivity orderGlobe100(String... pins) throws Exception {
		PrepaidApp.services(host, m).findViewById(R.id.topup).performClick();
		PrepaidIntroActivity intro = host.follow(PrepaidIntroActivity.class, 10000);
		PrepaidApp.settle(500);
		intro.findViewById(R.id.foreign_prepaid).performClick();
		DingPrepaidActivity ding = host.follow(DingPrepaidActivity.class, 10000);

		View step1 = PrepaidApp.front(ding);
		// Waits until the first step shows the member's payment account, before any choice is
		// made.
		AppHost.waitFor(() -> !"".contentEquals(((TextView) step1.findViewById(R.id.tv_selected_account)).getText()), 10000);
		PrepaidApp.settle(500);
		step1.findViewById(R.id.prepaid_country).performClick();
		// Row 2 of the country list is the one whose calling code is +63, as the next assertion
		// checks.
		PrepaidApp.pick(2);
		assertEquals("+63", PrepaidApp.text(ding, R.id.calling_code));
		((EditText) step1.findViewById(R.id.phone_no)).setText("9171234567");
		step1.findViewById(R.id.btn_next).performClick();

		// Next stacks a new fragment, so the step has changed once front() returns a different
		// view.
		AppHost.waitFor(() -> PrepaidApp.front(ding) != step1, 10000);
		View step2 = PrepaidApp.front(ding);
		step2.findViewById(R.id.provider).performClick();
		PrepaidApp.pick(0);
		// Gives the product list, which depends on the chosen provider, time to load before it is
		// opened.
		PrepaidApp.settle(500);
		step2.findViewById(R.id.prepaid_product).performClick();
		PrepaidApp.pick(0);
		// 100 PHP at 24.5 won.
		AppHost.waitFor(() -> "2,450".contentEquals(((TextView) step2.findViewById(R.id.payment_amount)).getText()), 10000);
		step2.findViewById(R.id.btn_next).performClick();

		// The confirm step is the first fragment that has the charged phone number. Its next
		// button leads to the PIN.
		AppHost.waitFor(() -> PrepaidApp.front(ding).findViewById(R.id.charge_phone_no) != null, 10000);
		PrepaidApp.front(ding).findViewById(R.id.btn_next).performClick();
		// A wrong PIN is answered A50000: the PIN is asked again, nothing was paid.
		for (String pin : pins)
			host.enterPin(ding, pin);
		return ding;
	}
}
