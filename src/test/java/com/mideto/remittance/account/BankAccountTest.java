/*
 * Three tests drive ActivityAccount against the server state set up by AccountTestBase, reading
 * results both from the screens and straight from State. The first adds an account, confirms it by
 * the deposit code, sets a first PIN, reads the statement and deletes the account. The second has
 * a wrong code and a wrong PIN refused with the status kept. The third renews the auto-withdraw
 * authorisation through the open banking page, then checks that a renewal answered late is
 * ignored. addAccount, row and typeDepositCode are the shared form steps, and each waits for the
 * view it needs before touching it.
 */
package com.mideto.remittance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.remittance.AppHost;
import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityAccount;
import com.mideto.remittance.activities.BioRegActivity;
import com.mideto.remittance.fragments.OpenPlatformReAuthFragment;
import com.mideto.remittance.network.model.Res_bank_list;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import mideto.stub.State;

/** Bank accounts: add one, check it by the 1 won deposit, set the PIN with it, read its statement, delete it. */
@RunWith(RobolectricTestRunner.class)
public class BankAccountTest extends AccountTestBase {

	@Test
	public void addsAccountChecksDepositSetsPinShowsStatementAndDeletesIt() throws Exception {
		// No PIN yet, so after the deposit check the account goes to SET_PASSWORD rather than
		// CONFIRM_PASSWORD.
		State.Member m = member(null);
		host.openMain(m).findViewById(R.id.main_bank).performClick();
		ActivityAccount account = host.follow(ActivityAccount.class, 10000);
		addAccount(account, "12345678901");
		State.Account a = m.accounts.get(0);

		// The code is the last three characters of the deposit line's text in the member's bank
		// statement.
		typeDepositCode(account, depositCode(a));
		AppHost.waitFor(() -> "SET_PASSWORD".equals(a.status), 10000);
		// Typed twice: the new PIN, then its confirmation.
		type(account, "135790");
		type(account, "135790");
		// Setting the PIN offers biometrics; the member skips them and turns on auto-withdraw.
		host.follow(BioRegActivity.class, 10000).findViewById(R.id.skip).performClick();
		host.follow(ActivityAccount.class, 10000);
		dialogSaying(account.getString(R.string.str_popup_content17)).findViewById(R.id.btn1).performClick();
		AppHost.waitFor(() -> "AUTO".equals(a.accountType), 10000);
		// Only the SHA-256 of the PIN reaches the server state.
		assertEquals(State.sha256("135790"), m.pinHash);
		assertEquals("ACTIVE", a.status);
		assertTrue(a.main);

		State.BankTransaction line = state.statement(a).get(0);
		// Set before the history is opened, so the list reads this afternoon time.
		line.time = "153000";
		row(account).findViewById(R.id.account_history).performClick();
		dialogSaying(account.getString(R.string.account_history_warning1)).findViewById(R.id.btn1).performClick();
		AppHost.waitFor(() -> account.findViewById(R.id.history_list) != null
				&& ((ListView) account.findViewById(R.id.history_list)).getCount() == 1, 10000);
		ListView history = account.findViewById(R.id.history_list);
		// getView builds the row afresh from the adapter, so its text is read without depending on
		// the list's layout.
		View shown = history.getAdapter().getView(0, null, history);
		assertEquals(line.printContent, ((TextView) shown.findViewById(R.id.print)).getText().toString());
		// An afternoon time reads on the 24-hour clock.
		assertEquals(line.date.substring(0, 4) + "." + line.date.substring(4, 6) + "." + line.date.substring(6) + " 15:30:00",
				((TextView) shown.findViewById(R.id.datetime)).getText().toString());

		// Leaves the history for the account list, whose single row has the delete button.
		account.onBackPressed();
		row(account).findViewById(R.id.iv_delete).performClick();
		dialogSaying(account.getString(R.string.str_popup_content15)).findViewById(R.id.btn1).performClick();
		AppHost.waitFor(() -> m.accounts.isEmpty(), 10000);
	}

	@Test
	public void refusesWrongDepositCodeAndWrongPin() throws Exception {
		State.Member m = member("246810");
		// An account already registered, so the one added below sits at index 1.
		state.addAccount(m, "088", "신한은행", "Shinhan Bank", "11002233445");
		host.openMain(m).findViewById(R.id.main_bank).performClick();
		ActivityAccount account = host.follow(ActivityAccount.class, 10000);
		addAccount(account, "99887766554");
		State.Account a = m.accounts.get(1);
		String code = depositCode(a);

		// Any code that differs from the real one: 000, or 001 when the real code is 000.
		typeDepositCode(account, code.equals("000") ? "001" : "000");
		dialogSaying(account.getString(R.string.er_40511)).findViewById(R.id.btn1).performClick();
		// A refused code leaves the account waiting for the deposit check.
		assertEquals("CONFIRM_PENNY", a.status);
		typeDepositCode(account, code);
		// The member has a PIN: the account is confirmed with it.
		AppHost.waitFor(() -> "CONFIRM_PASSWORD".equals(a.status), 10000);
		// 135790 is not the member's PIN 246810, so er_40512 shows and the status holds.
		type(account, "135790");
		dialogSaying(account.getString(R.string.er_40512)).findViewById(R.id.btn1).performClick();
		assertEquals("CONFIRM_PASSWORD", a.status);
	}

	@Test
	public void renewsTheAutoWithdrawAuthorisationOnTheOpenBankingPage() throws Exception {
		State.Member m = member("246810");
		// An auto-withdraw account whose authorisation, given 11 months ago, is close to running
		// out.
		state.addAccount(m, "088", "신한은행", "Shinhan Bank", "11002233445").accountType = "AUTO";
		m.opAuthorised = LocalDate.now().minusMonths(11);
		m.opOauthStatus = "COMMING";
		host.openMain(m).findViewById(R.id.main_bank).performClick();
		ActivityAccount account = host.follow(ActivityAccount.class, 10000);
		// Expiry is a year after authorisation, written yyyy.MM.dd; authorised 11 months back, it
		// falls one month ahead.
		String shown = m.opAuthorised.plusYears(1).format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
		AppHost.waitFor(() -> shown.equals(((TextView) account.findViewById(R.id.tv_renewal_expiration)).getText().toString()), 10000);
		account.findViewById(R.id.tv_renewal).performClick();
		AppHost.waitFor(() -> account.findViewById(R.id.btn_next) != null, 10000);
		account.findViewById(R.id.btn_next).performClick();
		dialogSaying(account.getString(R.string.str_tv_account_content102)).findViewById(R.id.btn1).performClick();

		// Robolectric's WebView runs no HTML: the page is fetched and its form posted as the WebView would.
		AppHost.waitFor(() -> account.findViewById(R.id.webView) != null
				&& shadowOf((WebView) account.findViewById(R.id.webView)).getLastLoadedUrl() != null, 10000);
		WebView web = account.findViewById(R.id.webView);
		// Redirects are not followed, so the Location of the authorise reply can be handed to the
		// app.
		okhttp3.OkHttpClient http = new okhttp3.OkHttpClient.Builder().followRedirects(false).build();
		String form;
		try (okhttp3.Response r = http.newCall(new okhttp3.Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build()).execute()) {
			form = r.body().string();
		}
		okhttp3.FormBody.Builder post = new okhttp3.FormBody.Builder().add("phone", m.phone);
		// Every name/value pair of the form's fields is posted back along with the member's phone.
		java.util.regex.Matcher field = java.util.regex.Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(form);
		while (field.find())
			post.add(field.group(1), field.group(2));
		String callback;
		try (okhttp3.Response r = http.newCall(new okhttp3.Request.Builder().url(state.baseUrl + "web/openbanking/authorize").post(post.build()).build()).execute()) {
			callback = r.header("Location");
		}
		// The callback URL goes to the page's WebViewClient as a redirect would, and the app
		// completes the renewal from it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
		AppHost.waitFor(() -> account.getString(R.string.str_tst_account_content60).equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(LocalDate.now(), m.opAuthorised);
		assertEquals("ACTIVE", m.opOauthStatus);

		// A renewal answered after its page is left is dropped.
		java.util.concurrent.CountDownLatch answer = host.hold("onRequestAutoAccountReAuth");
		account.onShowOpenPlatformReAuth();
		AppHost.waitFor(() -> account.getSupportFragmentManager().findFragmentById(R.id.rl_root_main) instanceof OpenPlatformReAuthFragment, 10000);
		((OpenPlatformReAuthFragment) account.getSupportFragmentManager().findFragmentById(R.id.rl_root_main)).onAddOpenplatformAccount("code", "scope");
		account.onBackPressed();
		// Past the page's slide-out.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// Counted before the held answer is released; after one more second of running, the count
		// must not have grown.
		int toasts = ShadowToast.shownToastCount();
		answer.countDown();
		AppHost.runFor(1000);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/** The add form: a bank picked from the server's list, the number typed, then next. */
	private static void addAccount(ActivityAccount account, String number) {
		// The form opens in stages, so each step waits for its view first.
		AppHost.waitFor(() -> account.findViewById(R.id.ll_add_account) != null, 10000);
		account.findViewById(R.id.ll_add_account).performClick();
		AppHost.waitFor(() -> account.findViewById(R.id.ll_list_add_account_selectbank_empty) != null, 10000);
		account.findViewById(R.id.ll_list_add_account_selectbank_empty).performClick();
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list) != null, 10000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView banks = dialog.findViewById(R.id.list);
		// Clicks every bank whose code is 004; the loop does not stop at the first match.
		for (int i = 0; i < banks.getCount(); i++)
			if ("004".equals(((Res_bank_list.Bank) banks.getItemAtPosition(i)).getKfbCode()))
				banks.performItemClick(null, i, i);
		((EditText) account.findViewById(R.id.et_account_num)).setText(number);
		account.findViewById(R.id.btn_next).performClick();
		// Returns once the deposit code field exists, ready for typeDepositCode.
		AppHost.waitFor(() -> account.findViewById(R.id.et_account_certi) != null, 10000);
	}

	/** The one row of the account list, once it shows. */
	private static android.view.View row(ActivityAccount account) {
		// Waits for exactly one row, so the child at index 0 is that account.
		AppHost.waitFor(() -> account.findViewById(R.id.lv_accoutlist) != null
				&& ((ListView) account.findViewById(R.id.lv_accoutlist)).getChildCount() == 1, 10000);
		return ((ListView) account.findViewById(R.id.lv_accoutlist)).getChildAt(0);
	}

	private static void typeDepositCode(ActivityAccount account, String code) {
		((EditText) account.findViewById(R.id.et_account_certi)).setText(code);
		// Fills the deposit code field and submits it; the caller checks the outcome through the
		// status or a dialog.
		account.findViewById(R.id.btn_next).performClick();
	}
}
