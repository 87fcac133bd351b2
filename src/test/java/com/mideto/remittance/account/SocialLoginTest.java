/*
 * Drives the login screen's Google and Facebook buttons under Robolectric and acts as each
 * provider by handing a signed-in result back to the bridge screen, ActivitySetFirebaseToken.
 * Every test gets a new AccountHost in setUp and stops it in tearDown. The path is fixed: open the
 * login screen, click the button, wait for the bridge, answer the request the bridge sent out
 * (host.external), then wait for ActivityCertification. The checks then read the stub server's
 * state for the member it created and compare that member's seq with the one the app stored in
 * preferences.
 */
package com.mideto.remittance.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityCertification;
import com.mideto.remittance.activities.ActivityLogIn;
import com.mideto.remittance.activities.ActivitySetFirebaseToken;
import com.mideto.remittance.utils.HUtils;

import java.util.HashSet;

import mideto.stub.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in with a Google or Facebook account, from the login screen's Google and Facebook buttons. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
	/**
	 * Holds the stub server the checks read and, in external, the request the bridge sent to the
	 * provider, which each answer is matched to.
	 */
	AccountHost host;

	@Before
	public void setUp() throws Exception {
		// A new host for each test, so the members and outbox the assertions count start empty of
		// earlier tests' work.
		host = new AccountHost();
	}

	@After
	public void tearDown() {
		// Stops the host started in setUp after every test, even when the test failed.
		host.stop();
	}

	/** Signs in with the Google account from the login screen, as Google Play services answers. */
	ActivityCertification signInWithGoogle() {
		ActivityLogIn login = host.openLogin();
		login.findViewById(R.id.btn_google_plus_login).performClick();
		// The Google button leads to the bridge screen, and the provider's answer is delivered to
		// that screen.
		ActivitySetFirebaseToken bridge = host.follow(ActivitySetFirebaseToken.class, 10000);
		// Google Play services signs the user in and answers with the account's ID token.
		GoogleSignInAccount account = GoogleSignInAccount.zaa("g-1", "google-id-token-ada", "ada@gmail.example", "Ada",
				"Ada", "L", null, System.currentTimeMillis() / 1000 + 3600, "g-1", new HashSet<>());
		// The bridge reads the account and the status from these two extras. The account above
		// expires one hour after now, counted in epoch seconds plus 3600. RESULT_SUCCESS marks the
		// sign-in as having succeeded.
		Intent answer = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
		// Replying to host.external makes the bridge see the answer as the result of the request
		// it started itself.
		shadowOf(bridge).receiveResult(host.external, Activity.RESULT_OK, answer);
		// A first sign-in ends on the certification screen. Waits up to 10 seconds for it.
		return host.follow(ActivityCertification.class, 10000);
	}

	@Test
	public void firstGoogleLoginMakesMemberAndAsksForCertification() {
		ActivityCertification certification = signInWithGoogle();
		// The stub keys the member by provider and token: "google.com:" followed by the ID token
		// given in signInWithGoogle.
		State.Member member = host.server.state().memberById("google.com:google-id-token-ada");
		assertEquals("GOOGLE", member.memberType);
		// The app has stored the new member's seq under mideto_memseq, and it must equal the
		// server's seq.
		assertEquals(member.seq, HUtils.getStringPreferences(certification, "mideto_memseq"));
	}

	@Test
	public void theCertificationMailIsSentAgainWithANewCode() {
		ActivityCertification certification = signInWithGoogle();
		State.Member member = host.server.state().memberById("google.com:google-id-token-ada");
		// Gives the member the address the resend must reach; the outbox check below expects
		// exactly this recipient.
		member.email = "ada@gmail.example";
		// No screen of the app opens the e-mail step; the certification screen shows it when asked.
		certification.onShowCertiEmail();
		// The retry button exists only once the e-mail step has been shown, so the test waits for
		// it before clicking.
		AppHost.waitFor(() -> certification.findViewById(R.id.btn_certi_retry) != null, 10000);
		certification.findViewById(R.id.btn_certi_retry).performClick();
		// After one click the app confirms with str_popup_content5, and the stub has queued
		// exactly one mail.
		assertEquals(certification.getString(R.string.str_popup_content5), AccountHost.dialogText());
		assertEquals(1, host.server.state().outbox.size());
		assertEquals("ada@gmail.example", host.server.state().outbox.get(0).to);
		// Answers that come after the screen is closed are dropped.
		java.util.concurrent.CountDownLatch answer = host.hold("onCertiResendMail", "onGetCertiStatus");
		// With the answers held back, the retry and the next button both send calls whose replies
		// cannot arrive yet.
		certification.findViewById(R.id.btn_certi_retry).performClick();
		certification.findViewById(R.id.btn_next).performClick();
		// The screen is destroyed while the replies are still held, then the latch releases them.
		host.destroy(certification);
		answer.countDown();
		// Runs the app for one second so the released replies are handled. The test fails if
		// handling them on the destroyed screen throws.
		AppHost.runFor(1000);
	}

	@Test
	public void facebookLoginMakesMemberAndAsksForCertification() {
		ActivityLogIn login = host.openLogin();
		login.findViewById(R.id.btn_facebook_login).performClick();
		// The Facebook button also goes through the bridge screen, which sends the request to
		// Facebook's login fragment.
		ActivitySetFirebaseToken bridge = host.follow(ActivitySetFirebaseToken.class, 10000);
		// Facebook's login screen answers the request it was given with the user's access token.
		LoginClient.Request request = host.external.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
		// The token reuses the application id and permissions of the request the app sent, so it
		// matches that request.
		AccessToken token = new AccessToken("facebook-token-ada", request.getApplicationId(), "f-1", request.getPermissions(),
				null, null, null, null, null, null);
		// createTokenResult wraps the token as a successful result for that same request, under
		// the fragment's result key.
		Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token));
		shadowOf(bridge).receiveResult(host.external, Activity.RESULT_OK, answer);

		ActivityCertification certification = host.follow(ActivityCertification.class, 10000);
		// The member is keyed "facebook.com:" followed by the access token.
		State.Member member = host.server.state().memberById("facebook.com:facebook-token-ada");
		assertEquals("FACEBOOK", member.memberType);
		// As with Google, the stored mideto_memseq must equal the new member's seq.
		assertEquals(member.seq, HUtils.getStringPreferences(certification, "mideto_memseq"));
	}
}
