/*
 * Exercises PwActivity in its two modes. Reached from the login screen's forgot link, it checks a
 * code sent to the member's phone before taking a new password. Started with the NEW_PW extra
 * while a session is set, it asks for the current password first. Each step goes through the
 * static click helper, which idles the main looper so handlers and dialogs have run before the
 * next assertion. Both tests assert on the stub server's member record, so a change counts only
 * once the server holds it.
 */
package com.mideto.remittance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityLogIn;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.activities.PwActivity;
import com.mideto.remittance.base.BaseApplication;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import mideto.stub.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recover a forgotten login password with a code, and change it while logged in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	AccountHost host;
	State.Member ada;

	@Before
	public void setUp() throws Exception {
		host = new AccountHost();
		ada = host.server.state().addMember("ada@example.com", "01012345678", "secret123", "Ada");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void forgottenPasswordIsResetWithSmsCodeThenLogsIn() {
		ActivityLogIn login = host.openLogin();
		login.findViewById(R.id.tv_forgot).performClick();
		PwActivity pw = host.follow(PwActivity.class, 10000);
		((EditText) pw.findViewById(R.id.phone_no)).setText(ada.phone);
		click(pw, R.id.validation);
		AccountHost.confirmDialog(pw.getString(R.string.mobile_popup0));
		((EditText) pw.findViewById(R.id.code)).setText(host.server.state().lastCode("82 " + ada.phone));
		click(pw, R.id.validation);
		AccountHost.confirmDialog(pw.getString(R.string.mobile_popup1));
		// Runs main-looper work posted up to a second ahead before the new password is typed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((EditText) pw.findViewById(R.id.forget_new_pw_0)).setText("newpass1!");
		((EditText) pw.findViewById(R.id.forget_new_pw_1)).setText("newpass1!");
		click(pw, R.id.btn_next);
		AccountHost.confirmDialog(pw.getString(R.string.success_pw));

		assertTrue(ada.checkPassword("newpass1!"));
		assertFalse(ada.checkPassword("secret123"));
		// On success the flow returns to the login activity opened at the start, so its fields are
		// reused for the new login.
		host.follow(ActivityLogIn.class, 10000);
		((EditText) login.findViewById(R.id.login_email_et)).setText(ada.email);
		host.typePassword(login, "newpass1!");
		login.findViewById(R.id.btn_login).performClick();
		host.follow(MainActivity.class, 10000);
	}

	@Test
	public void loggedInMemberChangesPasswordOnlyWithTheCurrentOne() {
		// Sets the member seq and session on the application's user as a login would, so the
		// screen's requests carry this member's session.
		BaseApplication app = (BaseApplication) AppHost.app();
		app.mBaseUser.setMember_seq(ada.seq);
		Map<String, String> session = new HashMap<>();
		session.put("x-hps-session", ada.session);
		app.mBaseUser.setAuthorization(session);
		PwActivity pw = host.start(PwActivity.class, new Intent(app, PwActivity.class).putExtra("NEW_PW", true));
		// A result that comes back to the screen closes its shadow.
		Intent other = new Intent(Intent.ACTION_VIEW);
		pw.startActivityForResult(other, 7);
		// Delivers the cancelled result for request code 7 back to the password screen.
		shadowOf(pw).receiveResult(other, android.app.Activity.RESULT_CANCELED, null);
		((EditText) pw.findViewById(R.id.current_pw)).setText("secret124");
		((EditText) pw.findViewById(R.id.forget_new_pw_0)).setText("newpass1!");
		((EditText) pw.findViewById(R.id.forget_new_pw_1)).setText("newpass1!");
		click(pw, R.id.btn_next);
		// A wrong current password is refused with this dialog, and the server keeps the old
		// password.
		AccountHost.confirmDialog("The current password is not correct.");
		assertTrue(ada.checkPassword("secret123"));

		((EditText) pw.findViewById(R.id.current_pw)).setText("secret123");
		click(pw, R.id.btn_next);
		AccountHost.confirmDialog(pw.getString(R.string.success_pw));
		assertTrue(ada.checkPassword("newpass1!"));
		// Only a successful change closes the screen.
		assertTrue(pw.isFinishing());
	}

	static void click(PwActivity pw, int id) {
		pw.findViewById(id).performClick();
		// Runs only work already due on the main looper; unlike idleFor it does not move the clock
		// forward.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
