/*
 * Walks SignUpActivity's steps against the stub server: terms, residence type, verification
 * channel, code check, password, partner code and the finish page. The first test starts from the
 * login screen as a resident verified by SMS, with the server holding an inviter's phone under a
 * hash of a platform-and-address string, so the partner step fills it in. The second starts from
 * the launcher as a foreigner verified by email, with the address lookup pointed at a missing
 * path, so the partner step stays empty. The static click helper waits for the current step's view
 * to show, clicks it and runs a second of main-looper time.
 */
package com.mideto.remittance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityIntro;
import com.mideto.remittance.activities.ActivityLogIn;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.activities.SignUpActivity;
import com.mideto.remittance.utils.HUtils;

import java.time.Duration;

import mideto.stub.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sign up with a mobile number, from the login screen's sign-up button. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
	AccountHost host;
	State state;

	@Before
	public void setUp() throws Exception {
		host = new AccountHost();
		state = host.server.state();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void newMemberSignsUpWithSmsCodeAndPartnerCode() {
		State.Member inviter = state.addMember("ada@example.com", "01012345678", "secret123", "Ada");
		// The inviter's link was opened on this machine: the server holds the code under its address.
		state.trackingHashes.put(State.sha256("Android:127.0.0.1"), inviter.phone);
		host.openLogin().findViewById(R.id.btn_signup).performClick();
		SignUpActivity signUp = host.follow(SignUpActivity.class, 10000);

		click(signUp, R.id.chk_all);
		click(signUp, R.id.btn_next);
		click(signUp, R.id.resident);
		click(signUp, R.id.btn_next);
		click(signUp, R.id.mobile);

		((EditText) signUp.findViewById(R.id.phone_no)).setText("01055556666");
		click(signUp, R.id.validation);
		assertEquals(signUp.getString(R.string.mobile_popup0), AccountHost.dialogText());
		AccountHost.confirmDialog();
		// The code the server sent to this number, read back from its state.
		String code = state.lastCode("82 01055556666");
		// A wrong code is refused; the right one passes.
		((EditText) signUp.findViewById(R.id.code)).setText(code.charAt(0) == '9' ? "0" + code.substring(1) : (char) (code.charAt(0) + 1) + code.substring(1));
		click(signUp, R.id.validation);
		assertEquals("The code is not correct.", AccountHost.dialogText());
		AccountHost.confirmDialog();
		((EditText) signUp.findViewById(R.id.code)).setText(code);
		click(signUp, R.id.validation);
		assertEquals(signUp.getString(R.string.mobile_popup1), AccountHost.dialogText());
		AccountHost.confirmDialog();

		((EditText) signUp.findViewById(R.id.password)).setText("newpass1!");
		((EditText) signUp.findViewById(R.id.password_confirm)).setText("newpass1!");
		click(signUp, R.id.btn_next);
		// The partner step finds the code by this machine's public address and fills it in.
		AppHost.waitFor(() -> inviter.phone.contentEquals(((EditText) signUp.findViewById(R.id.partner_code)).getText()), 10000);
		// The partner step's loading dialog has closed once the code is filled in.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(signUp, R.id.btn_next);

		AppHost.waitFor(() -> signUp.findViewById(R.id.late) != null, 10000);
		assertEquals(signUp.getString(R.string.signup_success0, "01055556666"),
				((TextView) signUp.findViewById(R.id.title)).getText().toString());
		// The new member is found by the phone number used as its id.
		State.Member member = state.memberById("01055556666");
		assertTrue(member.checkPassword("newpass1!"));
		assertEquals(inviter.phone, member.partnerCode);
		// Sign-up stores the new member's seq in preferences, as login does.
		assertEquals(member.seq, HUtils.getStringPreferences(signUp, "mideto_memseq"));
		click(signUp, R.id.late);
		host.follow(MainActivity.class, 10000);
	}

	@Test
	public void foreignerFromTheLauncherPicksANationalityAndSignsUpByEmail() {
		// Points the app's address lookup at a path the stub server does not answer, so no partner
		// code can be found.
		System.setProperty("mideto.ip.url", host.server.url() + "no-address");
		host.start(ActivityIntro.class, new Intent(Intent.ACTION_MAIN));
		// From the intro the app reaches MainActivity as a guest, whose login button leads on to
		// sign-up.
		host.follow(MainActivity.class, 20000).findViewById(R.id.main_login).performClick();
		host.follow(ActivityLogIn.class, 10000).findViewById(R.id.btn_signup).performClick();
		SignUpActivity signUp = host.follow(SignUpActivity.class, 10000);
		click(signUp, R.id.chk_all);
		click(signUp, R.id.btn_next);
		click(signUp, R.id.foreigner);
		// A guest's blank member seq still gets the country list.
		AppHost.waitFor(() -> {
			signUp.findViewById(R.id.nationality).performClick();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		}, 10000);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_search)).setText("Vietnam");
		ListView countries = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// Picks the first entry left after the search filter.
		countries.performItemClick(null, 0, 0);
		click(signUp, R.id.btn_next);
		click(signUp, R.id.email);

		((EditText) signUp.findViewById(R.id.email)).setText("binh@example.com");
		click(signUp, R.id.validation);
		AccountHost.confirmDialog(signUp.getString(R.string.email_popup0));
		((EditText) signUp.findViewById(R.id.code)).setText(state.lastCode("binh@example.com"));
		click(signUp, R.id.validation);
		AccountHost.confirmDialog(signUp.getString(R.string.email_popup1));
		((EditText) signUp.findViewById(R.id.password)).setText("newpass1!");
		((EditText) signUp.findViewById(R.id.password_confirm)).setText("newpass1!");
		click(signUp, R.id.btn_next);
		((EditText) signUp.findViewById(R.id.phone_no)).setText("01077778888");
		click(signUp, R.id.btn_next);
		// This machine's address can't be looked up: the partner step hides its loading.
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
		click(signUp, R.id.btn_next);
		click(signUp, R.id.late);
		// Greeted by the login id while the member has no name yet.
		TextView hello = host.follow(MainActivity.class, 10000).findViewById(R.id.hello);
		AppHost.waitFor(() -> hello.getText().toString().equals(signUp.getString(R.string.hollo, "binh@example.com")), 10000);
		// The chosen country reaches the server as its two-letter code.
		assertEquals("VN", state.memberById("binh@example.com").nationality);
	}

	/** Clicks the view of the step shown, then lets the app run. */
	static void click(SignUpActivity signUp, int id) {
		// Steps are built as the flow moves on, so the view may not exist or be shown yet when the
		// click is asked for.
		AppHost.waitFor(() -> signUp.findViewById(id) != null && signUp.findViewById(id).isShown(), 10000);
		signUp.findViewById(id).performClick();
		// Past the steps' slide animations.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
