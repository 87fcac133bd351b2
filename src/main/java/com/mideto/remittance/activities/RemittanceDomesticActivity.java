/*
 * Runs a domestic transfer as fragments swapped into one container: amount, source account,
 * confirmation, then a result screen. Each attach method stores what was gathered in fields and
 * passes it to the next fragment in a Bundle. The calls must therefore come in order:
 * attachAccount first, then either attachConfirm, then launchEnterPinActivity. The PIN screen
 * returns through onActivityResult. That either sends a member transfer with the PIN, or confirms
 * the remittance password and then sends a non-member transfer. Each transfer ends on a result
 * screen tagged with the result title, and back navigation treats that screen as the end of the
 * flow.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.facebook.appevents.AppEventsLogger;
import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.RemittanceDomesticAccountFragment;
import com.mideto.remittance.fragments.RemittanceDomesticCompleteFragment;
import com.mideto.remittance.fragments.RemittanceDomesticConfirmFragment;
import com.mideto.remittance.fragments.RemittanceDomesticFailFragment;
import com.mideto.remittance.fragments.RemittanceDomesticFragment;
import com.mideto.remittance.fragments.RemittanceDomesticNonMemberCompleteFragment;
import com.mideto.remittance.fragments.RemittanceDomesticNonMemberConfirmFragment;
import com.mideto.remittance.fragments.RemittanceDomesticNonMemberFailFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_account_check;
import com.mideto.remittance.network.model.Req_account_number;
import com.mideto.remittance.network.model.Req_non_member_remittance;
import com.mideto.remittance.network.model.Req_remipassword_confirm;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_account_check;
import com.mideto.remittance.network.model.Res_account_number;
import com.mideto.remittance.network.model.Res_domestic_status;
import com.mideto.remittance.network.model.Res_non_member_remittance;
import com.mideto.remittance.utils.Adbrix;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.widget.SlideAnimation;
import com.igaworks.v2.core.AdBrixRm;

import retrofit2.Call;
import retrofit2.Response;

public class RemittanceDomesticActivity extends BaseActivity {
	private TextView								titleText;

	/**
	 * Source account stored by attachAccount. Both transfer requests read its sequence and type,
	 * so it must be set before the PIN step.
	 */
	public BankAccount							mSelectedAccount;

	/**
	 * Set by the member attachConfirm. It chooses whether the recipient fields come from the
	 * checked wallet or from the account-check request.
	 */
	boolean										isWallet;
	/**
	 * The account-check result and its request are kept from the member confirm step and read
	 * again when the member transfer is built.
	 */
	Res_account_check							accountCheckResult;
	Req_account_check							accountCheckRequest;

	/**
	 * Set by the member attachConfirm and again by launchEnterPinActivity. It is sent as the print
	 * content of the member transfer.
	 */
	String										sendName;
	/**
	 * Amount string from attachAccount, passed unchanged to every later fragment and to both
	 * transfer requests.
	 */
	String										amount;
	/**
	 * Filled only by the one-argument attachConfirm. It is sent as the non-member transfer's
	 * message and handed to its complete screen.
	 */
	String										message;
	Res_domestic_status							domesticStatus;

	/**
	 * Set in launchEnterPinActivity. True sends the returned PIN to the password check and then
	 * the non-member transfer; false sends it to the member transfer.
	 */
	boolean										usePasswordConfirm;

	RelativeLayout								shadowLayout;
	ImageView									backButton, menuButton;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);

		titleBarSetting(getWindow());
		init();

		menuButton.setVisibility(View.INVISIBLE);
		titleText.setIncludeFontPadding(false);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The first screen goes in without a back-stack entry, so backing out of it leaves the
		// activity.
		attachAmount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The shadow is closed on every return, including a cancelled PIN entry, before the result
		// is checked.
		new SlideAnimation(this, shadowLayout).CloseShadowAnim();

		// 9000 is the request code launchEnterPinActivity uses. A cancel or any other code leaves
		// the current screen unchanged.
		if (resultCode == RESULT_OK && requestCode == 9000) {
			if (usePasswordConfirm)
				confirmRemittancePassword(data.getStringExtra("EncryptedPin"), data.getStringExtra("BioSession"));
			else
				requestDomesticRemittance(data.getStringExtra("EncryptedPin"), data.getStringExtra("BioSession"));
		}
	}

	/**
	 * Must run before any title or button use, because the other methods use these views directly.
	 */
	public void init() {
		shadowLayout = (RelativeLayout) findViewById(R.id.rl_back_shadow);
		titleText = (TextView) findViewById(R.id.toolbar_title);
		backButton = (ImageView) findViewById(R.id.toolbar_back_img);
		menuButton = (ImageView) findViewById(R.id.toolbar_menu_img);
	}

	public void attachAmount() {
		onUpdateTitle(getResources().getString(R.string.send_money));
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();

		t.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
		// The root screen is tagged with the send-money title. onBackPressed puts that title back
		// when the last back-stack entry pops.
		t.replace(R.id.rl_root_main, RemittanceDomesticFragment.newInstance(null), getString(R.string.send_money)).commit();
	}

	public void attachAccount(BankAccount selectAccount, String amount, Res_domestic_status domesticStatus) {
		mSelectedAccount = selectAccount;
		this.amount = amount;
		this.domesticStatus = domesticStatus;
		Bundle args = new Bundle();
		args.putString("Amount", this.amount);

		onUpdateTitle(getResources().getString(R.string.send_to));

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();

		t.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
		// The back-stack entry is named with the send-to title, so onBackPressed can show it as
		// the toolbar title when a later step is popped.
		t.replace(R.id.rl_root_main, RemittanceDomesticAccountFragment.newInstance(args)).addToBackStack(getString(R.string.send_to)).commit();
	}

	/**
	 * Member path: keeps the account-check pair and the recipient name for
	 * requestDomesticRemittance. It passes them to the confirm fragment together with the source
	 * account, amount and status from attachAccount.
	 */
	public void attachConfirm(Req_account_check req, Res_account_check result, String name, boolean isWallet) {
		this.sendName = name;
		this.accountCheckResult = result;
		this.accountCheckRequest = req;
		this.isWallet = isWallet;

		Bundle args = new Bundle();
		args.putSerializable("SelectedAccount", mSelectedAccount);
		args.putSerializable("Res_account_check", this.accountCheckResult);
		args.putSerializable("Req_account_check", this.accountCheckRequest);
		args.putString("SendName", this.sendName);
		args.putString("Amount", this.amount);
		args.putBoolean("isWallet", this.isWallet);
		args.putSerializable("Res_domestic_status", this.domesticStatus);

		onUpdateTitle(getResources().getString(R.string.send_to));

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();

		t.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
		t.replace(R.id.rl_root_main, RemittanceDomesticConfirmFragment.newInstance(args)).addToBackStack(getString(R.string.send_to)).commit();
	}

	/**
	 * Non-member path: the argument is kept as the transfer message, while the fragment gets only
	 * the account, amount and status.
	 */
	public void attachConfirm(String name) {
		this.message = name;

		Bundle args = new Bundle();
		args.putSerializable("SelectedAccount", mSelectedAccount);
		args.putString("Amount", this.amount);
		args.putSerializable("Res_domestic_status", this.domesticStatus);

		onUpdateTitle(getResources().getString(R.string.send_to));

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();

		t.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
		t.replace(R.id.rl_root_main, RemittanceDomesticNonMemberConfirmFragment.newInstance(args)).addToBackStack(getString(R.string.send_to)).commit();
	}

	/**
	 * Result screens replace the flow without a back-stack entry and are tagged with the result
	 * title. onBackPressed looks up that tag to finish the activity, and the toolbar arrow is
	 * rewired to finish as well.
	 */
	public void attachComplete(Res_account_number result) {
		Bundle args = new Bundle();
		args.putSerializable("Res_account_number", result);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		onUpdateTitle(getResources().getString(R.string.remittance_result));

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();

		t.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
		t.replace(R.id.rl_root_main, RemittanceDomesticCompleteFragment.newInstance(args), getString(R.string.remittance_result)).commit();
	}

	public void attachFail(Res_account_number result) {
		Bundle args = new Bundle();
		args.putSerializable("Res_account_number", result);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		onUpdateTitle(getResources().getString(R.string.remittance_result));

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();

		t.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
		t.replace(R.id.rl_root_main, RemittanceDomesticFailFragment.newInstance(args), getString(R.string.remittance_result)).commit();
	}

	public void attachFail(Res_non_member_remittance result) {
		Bundle args = new Bundle();
		args.putSerializable("Res_non_member_remittance", result);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		onUpdateTitle(getResources().getString(R.string.remittance_result));

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();

		t.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
		t.replace(R.id.rl_root_main, RemittanceDomesticNonMemberFailFragment.newInstance(args), getString(R.string.remittance_result)).commit();
	}

	/**
	 * Unlike the other result screens, this one hides the back arrow and shows a close icon in the
	 * menu slot that finishes the activity. The stored message is passed along for display.
	 */
	public void attachComplete(Res_non_member_remittance result) {
		Bundle args = new Bundle();
		args.putSerializable("Res_non_member_remittance", result);
		args.putSerializable("Message", this.message);

		backButton.setVisibility(View.GONE);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setImageResource(R.drawable.ic_24_popup_x);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		onUpdateTitle(getResources().getString(R.string.remittance_result));

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();

		t.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
		t.replace(R.id.rl_root_main, RemittanceDomesticNonMemberCompleteFragment.newInstance(args), getString(R.string.remittance_result)).commit();
	}

	/**
	 * Stores the flag that onActivityResult reads, because the PIN screen returns only the
	 * encrypted PIN and the bio session.
	 */
	public void launchEnterPinActivity(String name, boolean usePasswordConfirm) {
		this.sendName = name;
		this.usePasswordConfirm = usePasswordConfirm;
		Intent intent = new Intent(RemittanceDomesticActivity.this, EnterPinActivity.class);
		startActivityForResult(intent, 9000);
	}

	/**
	 * Checks the PIN as the remittance password. Only onResponse sends the non-member transfer;
	 * the failure callback changes no screen.
	 */
	void confirmRemittancePassword(String encryptedPin, String bioSession) {
		Req_remipassword_confirm req = new Req_remipassword_confirm();
		req.setRemittancePassword(encryptedPin);
		req.setBioSessionId(bioSession);
		req.setMemberSeq(getApp().mBaseUser.getMember_seq());
		Server.send(this, RestClient.getService15(this, getApp()).remipasswordConfirm(req), new CallbackListener<Res>() {
			@Override
			public void onFailure(Call<Res> call, final Response<Res> response) {
			}

			@Override
			public void onResponse(Call<Res> call, final Response<Res> response) {
				requestNonMemberRemittance();
			}
		});
	}

	/**
	 * Builds the non-member request from the fields set by attachAccount and the one-argument
	 * attachConfirm. No PIN goes into it, since the password was checked in the step before.
	 */
	private void requestNonMemberRemittance() {
		Req_non_member_remittance reqNonMemberRemittance = new Req_non_member_remittance();
		reqNonMemberRemittance.setMemberSeq(getApp().mBaseUser.getMember_seq());
		reqNonMemberRemittance.setAccountSeq(mSelectedAccount.getAccountSeq());
		reqNonMemberRemittance.setAmount(amount);
		reqNonMemberRemittance.setMessage(message);
		// The withdraw type is the account type upper-cased. For any type that lower-cases to
		// hancash, such as HanCash, the request also carries the auto-main preference, which is
		// true when never stored.
		reqNonMemberRemittance.setWithdrawType(mSelectedAccount.getAccountType().toUpperCase());
		if ("hancash".equals(mSelectedAccount.getAccountType().toLowerCase())) {
			reqNonMemberRemittance.setDeductsFromMainAccountIfNeeded(HUtils.getBooleanPreferences(this, "PRE_AUTO_MAIN", true));
		}

		Server.sendNoPopup(RemittanceDomesticActivity.this, RestClient.getService15(RemittanceDomesticActivity.this, getApp()).nonMemberRemittance(reqNonMemberRemittance), new CallbackListener<Res_non_member_remittance>() {
			@Override
			public void onFailure(Call<Res_non_member_remittance> call, final Response<Res_non_member_remittance> response) {
				// A null response attaches no fail screen, so the confirm screen stays. Otherwise
				// the response body goes to the fail screen.
				if (response != null) {
					Res_non_member_remittance res = response.body();
					attachFail(res);
				}
			}

			@Override
			public void onResponse(Call<Res_non_member_remittance> call, final Response<Res_non_member_remittance> response) {
				Res_non_member_remittance res = response.body();
				attachComplete(res);
			}
		});
	}

	/**
	 * Member transfer: sends the PIN and bio session with the source account, amount and recipient
	 * name, then shows the complete or fail screen.
	 */
	private void requestDomesticRemittance(String encryptedPin, String bioSession) {
		Req_account_number reqAccountNumber = new Req_account_number();
		reqAccountNumber.setMemberSeq(getApp().mBaseUser.getMember_seq());
		reqAccountNumber.setRemittancePassword(encryptedPin);
		reqAccountNumber.setBioSessionId(bioSession);
		reqAccountNumber.setWithdrawAccountSeq(mSelectedAccount.getAccountSeq());
		reqAccountNumber.setAmount(this.amount);
		reqAccountNumber.setPrintContent(sendName);

		if ("hancash".equals(mSelectedAccount.getAccountType().toLowerCase())) {
			reqAccountNumber.setDeductsFromMainAccountIfNeeded(HUtils.getBooleanPreferences(this, "PRE_AUTO_MAIN", true));
		}

		// Wallet recipients use the checked wallet's details, bank accounts the checked request
		if (isWallet) {
			reqAccountNumber.setReceiveAccountHolderName(accountCheckResult.getWallet().getHolderName());
			reqAccountNumber.setReceiveAccountNumber(accountCheckResult.getWallet().getCardNumber());
			reqAccountNumber.setReceiveBankCode(accountCheckResult.getWallet().getKfbCode());
		} else {
			reqAccountNumber.setReceiveAccountHolderName(accountCheckResult.getCheckReceiveAccountHolderName());
			reqAccountNumber.setReceiveAccountNumber(accountCheckRequest.getReceiveAccountNumber());
			reqAccountNumber.setReceiveBankCode(accountCheckRequest.getReceiveBankCode());

		}

		Server.sendNoPopup(RemittanceDomesticActivity.this, RestClient.getService15(RemittanceDomesticActivity.this, getApp()).onDomesticRequestRemittance(reqAccountNumber), new CallbackListener<Res_account_number>() {
			@Override
			public void onFailure(Call<Res_account_number> call, final Response<Res_account_number> response) {
				if (response != null) {
					Res_account_number res = response.body();
					attachFail(res);
				}
			}

			@Override
			public void onResponse(Call<Res_account_number> call, final Response<Res_account_number> response) {
				// On success, two analytics events carrying the transfer name are logged, one with
				// the amount as an attribute, before the complete screen is attached.
				logEvent2("KNE", "onReqGetStatus isSuccessful");
				Res_account_number res = response.body();
				AdBrixRm.AttrModel am = new AdBrixRm.AttrModel();
				am.setAttrs("amount", amount);
				Adbrix.event(getApp(), "DOME_REMITTANCE", am);
				AppEventsLogger.newLogger(RemittanceDomesticActivity.this).logEvent("DOME_REMITTANCE");
				attachComplete(res);
			}
		});
	}

	@Override
	public void onStart(){
		super.onStart();
		roseingMemberCheck();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// A result screen closes the flow, as the toolbar arrow does there.
		if (getSupportFragmentManager().findFragmentByTag(getString(R.string.remittance_result)) != null) {
			finish();
			return;
		}
		// The name of the entry below the top becomes the title before the pop, or the amount
		// title when only one entry is left. Any new back-stack step must therefore be named with
		// a title string, or the toolbar shows that name.
		int count = getSupportFragmentManager().getBackStackEntryCount();
		// Example: amount screen, then account (entry 0), then confirm (entry 1). That gives count
		// 2, so entry 0's send-to name becomes the title. Going back from the account screen,
		// count is 1 and the send-money title returns.
		if (count > 1)
			onUpdateTitle(getSupportFragmentManager().getBackStackEntryAt(count - 2).getName());
		else if (count == 1)
			onUpdateTitle(getResources().getString(R.string.send_money));
		super.onBackPressed();
	}

	public void onUpdateTitle(String text) {
		titleText.setText(text);
	}

}
