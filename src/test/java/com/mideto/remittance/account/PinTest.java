/*
 * Covers the remittance PIN screens, using the helpers member, state, type and dialogSaying
 * inherited from AccountTestBase. The dashboard flow sets a PIN through RemittancePasswordActivity
 * and lands on BioRegActivity. enterPin starts EnterPinActivity, types digits and returns the
 * encrypted PIN from its result, which the server's authorises check accepts only for the member's
 * own PIN. The reset flow picks an account, proves its deposit code, sets a new PIN and then finds
 * the waiting EnterPinActivity accepting it. Three smaller tests call the keypad library's classes
 * directly.
 */
package com.mideto.remittance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvivio.nfilter.CallRecord;
import com.melvivio.nfilter.KeyManager;
import com.melvivio.nfilter.NFilter;
import com.melvivio.nfilter.WeakMessageHandler;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;
import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityResetRemiPw;
import com.mideto.remittance.activities.BioRegActivity;
import com.mideto.remittance.activities.EnterPinActivity;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.activities.RemittancePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import mideto.stub.State;

/** The remittance PIN: set from the dashboard, asked for a transaction, reset after a deposit check. */
@RunWith(RobolectricTestRunner.class)
public class PinTest extends AccountTestBase {

	@Test
	public void setsPinFromDashboardThenOffersBiometrics() throws Exception {
		// A member given no PIN; the charge button then shows the remittance-password popup, whose
		// first button leads to setting one.
		State.Member m = member(null);
		state.addAccount(m, "004", "국민은행", "KB Kookmin Bank", "12345678901");
		MainActivity main = host.openMain(m);
		main.findViewById(R.id.wallet_charge).performClick();
		dialogSaying(main.getString(R.string.remittance_pw_popup)).findViewById(R.id.btn1).performClick();

		RemittancePasswordActivity pin = host.follow(RemittancePasswordActivity.class, 10000);
		// Typed twice, the second time as confirmation; afterwards the server holds the PIN's
		// SHA-256 hash.
		type(pin, "135790");
		type(pin, "135790");
		BioRegActivity bio = host.follow(BioRegActivity.class, 10000);
		assertEquals(State.sha256("135790"), m.pinHash);
		// A visible skip button means biometric registration is offered as an optional step after
		// the PIN is set.
		assertEquals(View.VISIBLE, bio.findViewById(R.id.skip).getVisibility());
	}

	@Test
	public void pinScreenAnswersTheTypedPinWhichOnlyMatchesTheMembersPin() throws Exception {
		State.Member m = member("246810");
		host.openMain(m);
		// A wrong PIN still yields an encrypted answer; only the server's check tells it apart
		// from the right one.
		assertFalse(state.authorises(m, enterPin("135790"), null));
		assertTrue(state.authorises(m, enterPin("246810"), null));
	}

	@Test
	public void keypadDecryptAfterTheKeypadIsReleasedGivesNoData() {
		NFilterUtils keys = NFilterUtils.getInstance();
		NFilter.release();
		// After release, decrypt returns an empty array instead of failing.
		assertEquals(0, keys.decrypt("246810").length);
	}

	@Test
	public void keypadKeyManagerLogsNoKeyAndGivesPrintableBytes() {
		// Debug logging is switched on so any key text written to the log would be caught; finally
		// switches it off again for later tests.
		NFilterLOG.debug = true;
		try {
			KeyManager keys = new KeyManager(null);
			keys.generateKey();
			keys.generateKeyPair();
			for (ShadowLog.LogItem item : ShadowLog.getLogs())
				assertFalse(item.msg, item.msg.contains(keys.getKeyText()));
			// Each byte must lie in 33 to 124, which excludes space and control characters.
			for (byte b : keys.getPrintableBytes(32))
				assertTrue(b >= 33 && b < 125);
		} finally {
			NFilterLOG.debug = false;
		}
	}

	@Test
	public void keypadViewsAreRecycledWholeAndAMessageAfterClearIsDropped() {
		LinearLayout group = new LinearLayout(AppHost.app());
		for (int i = 0; i < 3; i++) {
			ImageView image = new ImageView(AppHost.app());
			image.setImageDrawable(new ColorDrawable(Color.RED));
			group.addView(image);
		}
		View[] children = {group.getChildAt(0), group.getChildAt(1), group.getChildAt(2)};
		// Expected to remove all children and clear every image's drawable.
		CallRecord.recycle2(group);
		assertEquals(0, group.getChildCount());
		for (View child : children)
			assertNull(((ImageView) child).getDrawable());

		java.util.List<Integer> handled = new java.util.ArrayList<>();
		WeakMessageHandler handler = new WeakMessageHandler(message -> handled.add(message.what));
		handler.sendEmptyMessage(1);
		// Clearing before the looper runs drops the pending message, so the callback never sees
		// it.
		handler.clear();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(handled.isEmpty());
	}

	@Test
	public void resetsForgottenPinAfterDepositCheck() throws Exception {
		State.Member m = member("246810");
		State.Account a = state.addAccount(m, "004", "국민은행", "KB Kookmin Bank", "12345678901");
		host.openMain(m);
		EnterPinActivity pin = host.start(EnterPinActivity.class, new Intent(AppHost.app(), EnterPinActivity.class));
		pin.findViewById(R.id.tv_reset_remi_pw).performClick();
		ActivityResetRemiPw reset = host.follow(ActivityResetRemiPw.class, 10000);
		reset.findViewById(R.id.tv_reset_remi_pw).performClick();
		// The account list fills in after loading, so the wait is for its single account.
		AppHost.waitFor(() -> reset.findViewById(R.id.lv_accoutlist) != null
				&& ((ListView) reset.findViewById(R.id.lv_accoutlist)).getCount() == 1, 10000);
		((ListView) reset.findViewById(R.id.lv_accoutlist)).performItemClick(null, 0, 0);

		String code = depositCode(a);
		AppHost.waitFor(() -> reset.findViewById(R.id.et_account_certi) != null, 10000);
		((EditText) reset.findViewById(R.id.et_account_certi)).setText(code.equals("000") ? "001" : "000");
		reset.findViewById(R.id.btn_next).performClick();
		dialogSaying(reset.getString(R.string.er_40511)).findViewById(R.id.btn1).performClick();
		((EditText) reset.findViewById(R.id.et_account_certi)).setText(code);
		reset.findViewById(R.id.btn_next).performClick();

		type(reset, "135790");
		type(reset, "135790");
		// After the new PIN is typed twice the reset screen finishes, and the server then holds
		// the new hash.
		AppHost.waitFor(reset::isFinishing, 10000);
		assertEquals(State.sha256("135790"), m.pinHash);
		// Back on the PIN screen of the transaction, the new PIN goes through.
		assertEquals(pin, host.follow(EnterPinActivity.class, 10000));
		type(pin, "135790");
		// The PIN screen's result carries the encrypted new PIN, which the server accepts for this
		// member.
		assertTrue(state.authorises(m, shadowOf(pin).getResultIntent().getStringExtra(EnterPinActivity.ENCRYPTED_PIN), null));
	}

	/** A transaction screen's PIN step: EnterPinActivity for a result, the PIN typed on its keypad. */
	private String enterPin(String digits) {
		EnterPinActivity pin = host.start(EnterPinActivity.class, new Intent(AppHost.app(), EnterPinActivity.class));
		type(pin, digits);
		assertTrue(pin.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
		// No biometric session in the result, so the answer came from the typed PIN.
		assertNull(shadowOf(pin).getResultIntent().getStringExtra(EnterPinActivity.BIO_SESSION));
		return shadowOf(pin).getResultIntent().getStringExtra(EnterPinActivity.ENCRYPTED_PIN);
	}
}
