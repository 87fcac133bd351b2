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
import com.mideto.remittance.activities.CouponActivity;
import com.mideto.remittance.activities.GiftActivity;
import com.mideto.remittance.activities.PaymentHistoryDetailActivity;
import com.mideto.remittance.network.model.PayHistory;
import com.mideto.remittance.network.model.Res_coupon_list;
import com.mideto.remittance.utils.HUtils;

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
		State.Member ada = PayApp.member(host, "ada@example.com", "Ada", 50000);
		PayApp.openMain(host, ada);
		String shop = String.format(host.server.state().properties.get("gift_service_url").value, ada.seq, ada.session, "en");
		GiftActivity gift = host.start(GiftActivity.class, new Intent(AppHost.app(), GiftActivity.class).putExtra("url", shop));
		WebView web = gift.findViewById(R.id.web_view);
		assertEquals(shop, shadowOf(web).getLastLoadedUrl());

		String[] order = PayApi.of(host.server.state()).giftOrder(ada, 15000);
		String done = host.server.url() + "web/gift/done";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost:8090/payment/callback.html?appTxnPaySeq=" + order[0]
				+ "&paymentMerchantCode=H_GIFT&amount=15000&paymentMerchantTransactionId=" + order[1] + "&callbackUrl=" + HUtils.urlEncode(done));
		PayApp.enterPin(host, gift, PayApp.PIN);
		AppHost.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(done + "?resultCode=0&"), 10000);
		assertEquals(35000, ada.walletBalance());
		assertEquals("COMPLETE", PayApi.of(host.server.state()).payments.get(order[0]).status);
	}

	@Test
	public void aPaymentIsLookedUpAndCancelledWithThePin() throws Exception {
		State.Member ada = PayApp.member(host, "ada@example.com", "Ada", 50000);
		PayApi pay = PayApi.of(host.server.state());
		PayApi.Payment paid = pay.pay(ada, null, "H_GIFT", "Gift shop", 12000, false);
		PayApp.openMain(host, ada);
		PayHistory history = new Gson().fromJson(new Gson().toJson(pay.history(paid)), PayHistory.class);
		PaymentHistoryDetailActivity detail = host.start(PaymentHistoryDetailActivity.class,
				new Intent(AppHost.app(), PaymentHistoryDetailActivity.class).putExtra("history", history));
		TextView amount = detail.findViewById(R.id.withdraw_amount);
		AppHost.waitFor(() -> amount.getText().toString().equals("-12,000 KRW"), 10000);
		assertEquals(38000, ada.walletBalance());
		detail.findViewById(R.id.cancel).performClick();
		PayApp.enterPin(host, detail, PayApp.PIN);
		AppHost.waitFor(() -> "CANCEL".equals(paid.status), 10000);
		assertEquals(50000, ada.walletBalance());
	}

	@Test
	public void theCouponBoxOpensFromTheHomePopupAndFiltersUsableFromExpired() throws Exception {
		State st = host.server.state();
		State.Member ada = PayApp.member(host, "ada@example.com", "Ada", 0);
		st.addCoupon(ada, "Autumn coupon (ended)", "AMOUNT", "5000", "VIP", -2);
		State.Coupon usable = st.addCoupon(ada, "3,000 won off a remittance", "AMOUNT", "3000", "NEW", 30);
		usable.regDate = String.valueOf(Long.parseLong(usable.regDate) + 1);
		PayApp.openMain(host, ada);
		android.app.Dialog popup = PayApp.dialog();
		assertEquals("3,000 won off a remittance", ((TextView) popup.findViewById(R.id.title)).getText().toString());
		popup.findViewById(R.id.btn2).performClick();
		CouponActivity box = host.follow(CouponActivity.class, 10000);
		ListView list = box.findViewById(R.id.coupon_list);
		AppHost.waitFor(() -> list.getAdapter().getCount() == 2 + 1, 10000);

		box.findViewById(R.id.filter).performClick();
		PayApp.dialog().findViewById(R.id.available).performClick();
		AppHost.waitFor(() -> list.getAdapter().getCount() == 1 + 1, 10000);
		assertEquals("3,000 won off a remittance", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
		box.findViewById(R.id.filter).performClick();
		PayApp.dialog().findViewById(R.id.expire).performClick();
		AppHost.waitFor(() -> list.getAdapter().getCount() == 1 + 1
				&& ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString().contains("ended"), 10000);
	}
}
