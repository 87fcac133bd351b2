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
import com.mideto.remittance.activities.WalletMyQRActivity;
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
		MainActivity main = PayApp.openMain(host, m);
		main.findViewById(R.id.wallet_qr).performClick();
		WalletMyQRActivity qr = host.follow(WalletMyQRActivity.class, 10000);
		ImageView code = qr.findViewById(R.id.qr);
		String wallet = "mideto::9410" + String.format("%012d", Long.parseLong(m.seq)) + "::KRW::MIDETO::" + m.seq + "::004::Ada::";
		assertEquals(wallet, PayApp.qrText(code));

		qr.findViewById(R.id.favorit_wallet_amount).performClick();
		dialog().findViewById(R.id.add).performClick();
		TextView limits = host.follow(WalletMyQRActivity.class, 1000).findViewById(R.id.wallet_min_max);
		AppHost.waitFor(() -> limits.getText().toString().contains("2,000,000"), 10000);
		((EditText) qr.findViewById(R.id.et_amount)).setText("30000");
		qr.findViewById(R.id.wallet_favorite).performClick();
		AppHost.waitFor(() -> PayApp.qrText(code).equals(wallet + "30000"), 10000);
		host.screenshot(qr);

		qr.findViewById(R.id.favorit_wallet_amount).performClick();
		Dialog favourites = dialog();
		ListView list = favourites.findViewById(R.id.list);
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
		assertEquals("30000", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.amount)).getText().toString()
				.replace(",", "").replaceAll("\\D", ""));
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
		PayApp.popup().findViewById(R.id.btn1).performClick();
		AppHost.waitFor(() -> list.getAdapter().getCount() == 0, 10000);
	}

	static String walletQr(State.Member m) {
		return "mideto::" + WalletApi.cardNumber(m) + "::KRW::MIDETO::" + m.seq + "::004::" + m.name + "::";
	}

	/** The send screen opened from the dashboard, once its source account and limits have arrived. */
	WalletQRSendActivity openSend(State.Member m) throws Exception {
		PayApp.openMain(host, m).findViewById(R.id.wallet_send_qr).performClick();
		WalletQRSendActivity send = host.follow(WalletQRSendActivity.class, 10000);
		TextView limits = send.findViewById(R.id.wallet_min_max);
		TextView account = send.findViewById(R.id.tv_selected_account);
		AppHost.waitFor(() -> limits.getText().toString().contains("1,000,000")
				&& account.getText().toString().equals(WalletApi.cardNumber(m)), 10000);
		return send;
	}

	@Test
	public void scanningAWalletQrSendsFromWalletToWallet() throws Exception {
		State.Member ada = PayApp.member(host, "ada@example.com", "Ada", 50000);
		State.Member bob = PayApp.member(host, "bob@example.com", "Bob", 0);
		WalletQRSendActivity send = openSend(ada);
		((EditText) send.findViewById(R.id.et_amount)).setText("20000");
		send.findViewById(R.id.btn_send).performClick();
		PayApp.scan(host, send, WalletQRScanActivity.class, walletQr(bob));
		PayApp.enterPin(host, send, PayApp.PIN);
		AppHost.waitFor(() -> send.findViewById(R.id.btn_remittance_done) != null, 10000);
		assertEquals("20,000 KRW", ((TextView) send.findViewById(R.id.tv_amount)).getText().toString());
		host.screenshot(send);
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
		send.findViewById(R.id.btn_send).performClick();
		assertEquals(send.getString(R.string.wallet_validate3), ((TextView) send.findViewById(R.id.wallet_validate)).getText().toString());

		amount.setText("3000");
		send.findViewById(R.id.btn_send).performClick();
		PayApp.scan(host, send, WalletQRScanActivity.class, "https://example.com/not-a-wallet");
		assertEquals(send.getString(R.string.wallet_qr_error), ShadowToast.getTextOfLatestToast());

		send.findViewById(R.id.btn_send).performClick();
		PayApp.scan(host, send, WalletQRScanActivity.class, walletQr(bob));
		PayApp.enterPin(host, send, "135790");
		assertEquals("The remittance PIN is wrong.", PayApp.popupText());
		PayApp.popup().findViewById(R.id.btn1).performClick();

		((android.widget.CheckBox) send.findViewById(R.id.wallet_send_empty)).setChecked(true);
		send.findViewById(R.id.btn_send).performClick();
		PayApp.scan(host, send, WalletQRScanActivity.class, walletQr(bob) + "9000");
		PayApp.enterPin(host, send, PayApp.PIN);
		AppHost.waitFor(() -> send.findViewById(R.id.tv_remittance_result_fail_reason) != null, 10000);
		assertTrue(((TextView) send.findViewById(R.id.tv_remittance_result_fail_reason)).getText().toString()
				.contains("The wallet balance is not enough."));
		assertEquals(5000, ada.walletBalance());
		assertEquals(0, bob.walletBalance());
	}
}
