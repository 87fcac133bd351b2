/*
 * Exercises the transit-card flow with NFC reported as present and the card simulated by static
 * fields of TransitCard, which setUp resets. readBalance taps the card on the tag screen and lands
 * on the balance screen. charge types an amount, pays with the PIN, taps the card again, then
 * waits for whichever end screen the test expects. tap hands an NFC tag intent to the tag screen
 * through its activity controller.
 */
package com.mideto.remittance.prepaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.EditText;

import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.TrafficActivity;
import com.mideto.remittance.activities.TrafficAmountActivity;
import com.mideto.remittance.activities.TrafficBalanceActivity;
import com.mideto.remittance.activities.TrafficCompleteActivity;
import com.mideto.remittance.activities.TrafficFailActivity;
import com.mideto.remittance.activities.TrafficTagActivity;
import com.renrerel.pl_card.model.HistoryItem;
import com.renrerel.pl_card.model.request.ReadRecordRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import mideto.stub.State;
import mideto.stub.TransitCard;

/** The transit card over NFC: its balance read, a charge paid from the wallet, cards and loads refused. */
@RunWith(RobolectricTestRunner.class)
public class TrafficCardTest {
	/**
	 * The number the simulated card reports. It is checked on the balance screen and marked lost
	 * in the refusal test.
	 */
	static final String CARD = "1010000012345678";
	AppHost host;
	State.Member m;

	@Before
	public void setUp() throws Exception {
		host = PrepaidApp.host();
		shadowOf(AppHost.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		// TransitCard's fields are static and outlive a test, so each test starts from a 10,000
		// won card and the accepted application id.
		TransitCard.balance = 10000;
		TransitCard.epAid = "D410000029000001";
		m = PrepaidApp.member(host, 50000);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void readsBalanceThenChargesCardFromWallet() throws Exception {
		TrafficBalanceActivity balance = readBalance();
		assertEquals("10,000", PrepaidApp.text(balance, R.id.amount));
		assertEquals(CARD, PrepaidApp.text(balance, R.id.card_number));

		TrafficCompleteActivity complete = charge(balance, "20", TrafficCompleteActivity.class);
		// 10,000 on the card plus the 20,000 charged gives 30,000.
		assertEquals("30,000 " + complete.getString(R.string.won), PrepaidApp.text(complete, R.id.current_amount));
		assertEquals(30000, TransitCard.balance);
		// The wallet pays the same 20,000: 50,000 - 20,000 = 30,000.
		assertEquals(30000, m.walletBalance());
	}

	@Test
	public void cardOfAnotherSchemeIsNotRead() throws Exception {
		// With an application id other than the one set in setUp, the read ends in a toast and the
		// tag screen stays in front.
		TransitCard.epAid = "D410000029000002";
		TrafficTagActivity tag = tagScreen();
		tap(tag);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("ERROR_NOT_SUPPORT_CARD"));
		assertEquals(tag, host.top());
	}

	@Test
	public void loadTheOperatorRefusesEndsOnFailureAndReturnsTheMoney() throws Exception {
		TrafficBalanceActivity balance = readBalance();
		// The card is marked lost on the server only after the balance was read, so it is the load
		// that gets refused.
		host.server.state().lostTransitCards.add(CARD);
		TrafficFailActivity fail = charge(balance, "20", TrafficFailActivity.class);
		assertTrue(PrepaidApp.text(fail, R.id.tv_remittance_result_fail_reason).contains(fail.getString(R.string.er_50012)));
		assertEquals(10000, TransitCard.balance);
		// The card and the wallet both end as they began, because the wallet payment is returned.
		assertEquals(50000, m.walletBalance());
	}

	private TrafficTagActivity tagScreen() throws Exception {
		PrepaidApp.services(host, m).findViewById(R.id.traffic_card_recharge).performClick();
		TrafficActivity traffic = host.follow(TrafficActivity.class, 10000);
		traffic.findViewById(R.id.recharge).performClick();
		return host.follow(TrafficTagActivity.class, 10000);
	}

	private TrafficBalanceActivity readBalance() throws Exception {
		tap(tagScreen());
		return host.follow(TrafficBalanceActivity.class, 10000);
	}

	/** The amount (thousands of won) typed, paid from the wallet with the PIN, the card tapped again. */
	private <T extends android.app.Activity> T charge(TrafficBalanceActivity balance, String thousands, Class<T> end) {
		balance.findViewById(R.id.recharge).performClick();
		TrafficAmountActivity amount = host.follow(TrafficAmountActivity.class, 10000);
		// Gives the amount screen time to load before the amount is typed.
		PrepaidApp.settle(1000);
		((EditText) amount.findViewById(R.id.et_amount)).setText(thousands);
		amount.findViewById(R.id.btn_next).performClick();
		// Next reveals a recharge button on the same screen, which starts the payment.
		AppHost.waitFor(() -> amount.findViewById(R.id.recharge) != null, 10000);
		amount.findViewById(R.id.recharge).performClick();
		host.enterPin(amount, PrepaidApp.PIN);
		// The payment leads back to a tag screen, where a second tap writes the charge to the
		// card.
		tap(host.follow(TrafficTagActivity.class, 10000));
		// A longer wait: the load runs after the tap, and the end screen depends on the server's
		// answer.
		return host.follow(end, 20000);
	}

	/** The card held to the phone: foreground dispatch delivers the tag to the screen. */
	@SuppressWarnings("unchecked")
	private void tap(TrafficTagActivity tag) {
		Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
		intent.putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{3}, new Bundle[]{new Bundle()}, 0L));
		// The intent goes only to the controller of this tag screen; if none matches, nothing is
		// delivered.
		for (ActivityController<?> c : host.controllers)
			if (c.get() == tag)
				((ActivityController<TrafficTagActivity>) c).newIntent(intent);
	}

	@Test
	public void aReadHistoryRecordGivesItsTypeBalanceAndAmount() {
		// Type 02, length 26, balance 50,000 (0000C350), counter 5, amount 10,000 (00002710), SAM fields.
		ReadRecordRequest record = ReadRecordRequest.ReadRecordRequestParser.parse("02" + "26" + "0000C350" + "00000005" + "00002710" + "01" + "1234567890ABCDEF" + "00000001");
		assertEquals(new HistoryItem("02", "50000", "10000"), HistoryItem.Companion.fromResponse(record));
	}
}
