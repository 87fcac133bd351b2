/*
 * Covers the domestic top-up for a member with an empty wallet. The tests pay a fixed charge by
 * card, find it in the history with its detail, take another number from the contacts, and get
 * refused with a wrong card password. open() reaches the top-up screen with the member's own
 * number filled in. topUp() walks the card, confirm and result steps and returns the result view.
 * pickNumber() answers the number picker popups that the card form raises.
 */
package com.mideto.remittance.prepaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityHistory;
import com.mideto.remittance.activities.ContactActivity;
import com.mideto.remittance.activities.PrepaidActivity;
import com.mideto.remittance.activities.PrepaidHistoryDetailActivity;
import com.mideto.remittance.activities.PrepaidIntroActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mideto.stub.State;

/** Korean prepaid phone top-up paid by credit card: the card fields travel encrypted with the session's key. */
@RunWith(RobolectricTestRunner.class)
public class KoreanPrepaidTest {
	AppHost host;
	State.Member m;

	@Before
	public void setUp() throws Exception {
		host = PrepaidApp.host();
		// The wallet starts empty, so the charge is paid by card.
		m = PrepaidApp.member(host, 0);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void topsUpOwnPhoneByCreditCard() throws Exception {
		View result = topUp("12");
		// No fail-reason view in the result means the recharge went through.
		assertNull(result.findViewById(R.id.tv_result_fail_reason));
		assertEquals("010-1234-5678", ((TextView) result.findViewById(R.id.phone_no)).getText().toString());
		assertTrue(((TextView) result.findViewById(R.id.tv_amount)).getText().toString().startsWith("20,000"));
	}

	@Test
	public void topUpIsListedInHistoryWithItsDetail() throws Exception {
		topUp("12").findViewById(R.id.history).performClick();
		ActivityHistory history = host.follow(ActivityHistory.class, 10000);
		history.findViewById(R.id.tv_prepaid).performClick();
		ListView list = history.findViewById(R.id.list_prepaid_view);
		AppHost.waitFor(() -> list.getAdapter().getCount() == 1, 10000);
		// Position 0 is the top-up that was just made.
		list.performItemClick(null, 0, 0);
		PrepaidHistoryDetailActivity detail = host.follow(PrepaidHistoryDetailActivity.class, 10000);
		// Waits for the detail to load; its status then reads as completed.
		AppHost.waitFor(() -> "20,000".equals(PrepaidApp.text(detail, R.id.charging_amount)), 10000);
		assertEquals("010-1234-5678", PrepaidApp.text(detail, R.id.phone_no));
		assertEquals(detail.getString(R.string.completed), PrepaidApp.text(detail, R.id.status));
	}

	@Test
	public void otherNumberIsTakenFromContacts() throws Exception {
		// Registers ContactBook under the contacts authority, so the app's contact queries reach
		// its single contact.
		Robolectric.setupContentProvider(ContactBook.class, ContactsContract.AUTHORITY);
		PrepaidActivity prepaid = open();
		prepaid.findViewById(R.id.other_phone).performClick();
		prepaid.findViewById(R.id.contact).performClick();

		// The permission screen asks for the contacts (granted), then the contact list opens.
		AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null, 10000);
		// Robolectric only records the activities the app starts, so the test launches each one
		// itself through the host.
		host.startActivity(shadowOf(AppHost.app()).getNextStartedActivity());
		AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null, 10000);
		ContactActivity contacts = host.start(ContactActivity.class, shadowOf(AppHost.app()).getNextStartedActivity());
		ListView list = contacts.findViewById(R.id.listView);
		AppHost.waitFor(() -> list.getAdapter().getCount() == 1, 10000);
		list.performItemClick(null, 0, 0);
		// The contact screen's result is handed back to the top-up screen by hand, as a real
		// launch would deliver it.
		shadowOf(prepaid).receiveResult(contacts.getIntent(), shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		PrepaidApp.settle(500);
		// The contact's number +82 10-9876-5432 arrives with the country code replaced by 0 and
		// the separators removed, giving 01098765432.
		assertEquals("01098765432", PrepaidApp.text(prepaid, R.id.phone_no));
	}

	@Test
	public void cardWithWrongPasswordIsRefused() throws Exception {
		// Only the password digits differ from the successful case, and the result now carries a
		// fail reason.
		View result = topUp("34");
		assertNotNull(result.findViewById(R.id.tv_result_fail_reason));
	}

	/** The member's own number, LTE 20,000, paid by the card with the password digits given. */
	private View topUp(String cardPassword) throws Exception {
		PrepaidActivity prepaid = open();
		prepaid.findViewById(R.id.charge_type).performClick();
		PrepaidApp.pick(0);
		prepaid.findViewById(R.id.amount).performClick();
		// The second amount row is the 20,000 won that the tests assert.
		PrepaidApp.pick(1);
		prepaid.findViewById(R.id.btn_next).performClick();
		// The card form is the next stacked fragment; its first number field marks its arrival.
		AppHost.waitFor(() -> PrepaidApp.front(prepaid).findViewById(R.id.card_no1) != null, 10000);

		View pay = PrepaidApp.front(prepaid);
		String[] number = {"9410", "1234", "5678", "9012"};
		int[] fields = {R.id.card_no1, R.id.card_no2, R.id.card_no3, R.id.card_no4};
		// The 16 digits are split over four fields, four digits each.
		for (int i = 0; i < 4; i++)
			((EditText) pay.findViewById(fields[i])).setText(number[i]);
		pay.findViewById(R.id.card_expire_mm).performClick();
		pickNumber(12);
		pay.findViewById(R.id.card_expire_yy).performClick();
		// -1 asks pickNumber for the highest year the picker offers.
		pickNumber(-1);
		pay.findViewById(R.id.birthday).performClick();
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog, 10000);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 0 is January, giving 1980-01-01 below.
		date.updateDate(1980, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> "1980-01-01".equals(((TextView) pay.findViewById(R.id.birthday)).getText().toString()), 10000);
		((EditText) pay.findViewById(R.id.card_pw)).setText(cardPassword);
		((CheckBox) pay.findViewById(R.id.agree)).setChecked(true);
		pay.findViewById(R.id.btn_next).performClick();

		AppHost.waitFor(() -> PrepaidApp.front(prepaid).findViewById(R.id.payment_amount) != null, 10000);
		// A double tap on the confirm step sends one recharge.
		View confirm = PrepaidApp.front(prepaid);
		confirm.findViewById(R.id.btn_next).performClick();
		confirm.findViewById(R.id.btn_next).performClick();
		// The done button marks the result step, for a success and a refusal alike.
		AppHost.waitFor(() -> PrepaidApp.front(prepaid).findViewById(R.id.btn_done) != null, 10000);
		return PrepaidApp.front(prepaid);
	}

	/** The Korean top-up screen, from the services menu, with the member's own number filled in. */
	private PrepaidActivity open() throws Exception {
		PrepaidApp.services(host, m).findViewById(R.id.topup).performClick();
		host.follow(PrepaidIntroActivity.class, 10000).findViewById(R.id.domestic_prepaid).performClick();
		PrepaidActivity prepaid = host.follow(PrepaidActivity.class, 10000);
		// The own number comes from the member created in setUp, written without dashes.
		AppHost.waitFor(() -> "01012345678".equals(PrepaidApp.text(prepaid, R.id.phone_no)), 10000);
		return prepaid;
	}

	/** Sets the number picker popup to the value (-1: its highest) and confirms it. */
	private static void pickNumber(int value) {
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
		Dialog d = ShadowDialog.getLatestDialog();
		NumberPicker picker = d.findViewById(R.id.numberPicker1);
		// A negative value picks the maximum, so the caller need not know the picker's range.
		picker.setValue(value < 0 ? picker.getMaxValue() : value);
		// button1 in the popup's layout confirms the choice.
		d.findViewById(R.id.button1).performClick();
	}
}
