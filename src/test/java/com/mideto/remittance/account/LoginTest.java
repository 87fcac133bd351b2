/*
 * Drives the login screen against the stub server that AccountHost holds. Each test opens
 * ActivityLogIn, fills the id field, types the password through the host's keypad helper and
 * presses login. setUp adds one member to the server's state before each test and tearDown stops
 * the host, so every test starts from that single member. The success case checks the dashboard
 * greeting, the stored member seq and that the app's session header maps back to that member. The
 * failure cases check the alerts for empty fields and the refusal of a wrong password.
 */
package com.mideto.remittance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityLogIn;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.base.BaseApplication;
import com.mideto.remittance.utils.HUtils;

import mideto.stub.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in with an id and the password typed on the secure keypad, from MainActivity's login button. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	AccountHost host;
	State.Member ada;

	@Before
	public void setUp() throws Exception {
		host = new AccountHost();
		// The member the tests log in as; its seq and session are compared with what the app keeps
		// after login.
		ada = host.server.state().addMember("ada@example.com", "01012345678", "secret123", "Ada");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void memberLogsInWithPhoneNumberAndKeypadPassword() {
		ActivityLogIn login = host.openLogin();
		// The phone number without its leading 0, as the screen allows.
		((EditText) login.findViewById(R.id.login_email_et)).setText("1012345678");
		host.typePassword(login, "secret123");
		// The keypad field shows one asterisk per typed character, so nine for the nine-character
		// password.
		assertEquals("*********", ((TextView) login.findViewById(R.id.tv_password)).getText().toString());
		login.findViewById(R.id.btn_login).performClick();

		MainActivity main = host.follow(MainActivity.class, 10000);
		TextView hello = main.findViewById(R.id.hello);
		// The greeting is filled only after the login answer arrives, so it is polled rather than
		// read once.
		AppHost.waitFor(() -> hello.getText().toString().equals(main.getString(R.string.hollo, "Ada")), 10000);
		assertEquals(ada.seq, HUtils.getStringPreferences(main, "mideto_memseq"));
		// The session header the app keeps must be one the server issued to this member, so the
		// login really went through the server.
		assertEquals(ada, host.server.state().memberOfSession(((BaseApplication) main.getApplication()).mBaseUser.getAuthorization().get("x-hps-session")));
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() {
		ActivityLogIn login = host.openLogin();
		// Pressed with both fields empty, the screen stays on login and shows an alert under each
		// field.
		login.findViewById(R.id.btn_login).performClick();
		host.follow(ActivityLogIn.class, 10000);
		AppHost.waitFor(() -> login.findViewById(R.id.edt_email_under_alert_text).getVisibility() == View.VISIBLE
				&& login.findViewById(R.id.edt_pass_under_alert_text).getVisibility() == View.VISIBLE, 5000);

		((EditText) login.findViewById(R.id.login_email_et)).setText("ada@example.com");
		// Differs from the stored secret123 only in its last character.
		host.typePassword(login, "secret124");
		login.findViewById(R.id.btn_login).performClick();
		host.follow(ActivityLogIn.class, 10000);
		assertEquals(login.getString(R.string.er_40110), AccountHost.dialogText());
		// A refused login also clears the typed password.
		assertEquals("", ((TextView) login.findViewById(R.id.tv_password)).getText().toString());
		assertTrue(!login.isFinishing());
	}
}
