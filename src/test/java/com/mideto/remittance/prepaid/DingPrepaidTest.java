package com.mideto.remittance.prepaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.DingPrepaidActivity;
import com.mideto.remittance.activities.PrepaidIntroActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mideto.stub.State;

/** Foreign prepaid phone top-up (Ding): country, provider, product, estimate, then the order with the PIN. */
@RunWith(RobolectricTestRunner.class)
public class DingPrepaidTest {
	AppHost host;
	State.Member m;

	@Before
	public void setUp() throws Exception {
		host = PrepaidApp.host();
		m = PrepaidApp.member(host, 10000);
		m.idPhotoStatus = "ID_PHOTO_ACTIVATION_COMPLETE";
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void topsUpPhilippinePhoneFromWalletAskingPinAgainAfterWrongOne() throws Exception {
		PrepaidApp.services(host, m).findViewById(R.id.topup).performClick();
		PrepaidIntroActivity intro = host.follow(PrepaidIntroActivity.class, 10000);
		PrepaidApp.settle(500);
		intro.findViewById(R.id.foreign_prepaid).performClick();
		DingPrepaidActivity ding = host.follow(DingPrepaidActivity.class, 10000);

		View step1 = PrepaidApp.front(ding);
		AppHost.waitFor(() -> !"".contentEquals(((TextView) step1.findViewById(R.id.tv_selected_account)).getText()), 10000);
		PrepaidApp.settle(500);
		step1.findViewById(R.id.prepaid_country).performClick();
		PrepaidApp.pick(2);
		assertEquals("+63", PrepaidApp.text(ding, R.id.calling_code));
		((EditText) step1.findViewById(R.id.phone_no)).setText("9171234567");
		step1.findViewById(R.id.btn_next).performClick();

		AppHost.waitFor(() -> PrepaidApp.front(ding) != step1, 10000);
		View step2 = PrepaidApp.front(ding);
		step2.findViewById(R.id.provider).performClick();
		PrepaidApp.pick(0);
		PrepaidApp.settle(500);
		step2.findViewById(R.id.prepaid_product).performClick();
		PrepaidApp.pick(0);
		// 100 PHP at 24.5 won.
		AppHost.waitFor(() -> "2,450".contentEquals(((TextView) step2.findViewById(R.id.payment_amount)).getText()), 10000);
		step2.findViewById(R.id.btn_next).performClick();

		AppHost.waitFor(() -> PrepaidApp.front(ding).findViewById(R.id.charge_phone_no) != null, 10000);
		PrepaidApp.front(ding).findViewById(R.id.btn_next).performClick();
		PrepaidApp.enterPin(host, ding, "135790");
		// The server answers A50000: the PIN is asked again, nothing was paid.
		PrepaidApp.enterPin(host, ding, PrepaidApp.PIN);

		AppHost.waitFor(() -> PrepaidApp.front(ding).findViewById(R.id.btn_done) != null, 10000);
		assertTrue(((TextView) PrepaidApp.front(ding).findViewById(R.id.tv_amount)).getText().toString().startsWith("2,450"));
		assertEquals(10000 - 2450, m.walletBalance());
	}
}
