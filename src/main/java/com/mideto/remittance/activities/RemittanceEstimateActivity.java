/*
 * Shows the estimate for an overseas transfer in a single fragment and sends the transfer after a
 * PIN entry. onCreate reads the estimate, source and main accounts, withdraw type and coupon from
 * intent extras into fields that requestRemittance uses. launchEnterPinActivity starts the PIN
 * screen with code 9000, and onActivityResult passes the returned PIN and bio session on. Every
 * outcome but one opens the result screen and finishes this activity. A server answer with code
 * A50000 instead reopens the PIN screen, so the cycle repeats.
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
import com.mideto.remittance.fragments.RemittanceEstimateFragment;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_RequestRemittance;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_EstimateRemittance;
import com.mideto.remittance.network.model.Res_RequestRemittance;
import com.mideto.remittance.utils.Adbrix;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.widget.SlideAnimation;
import com.igaworks.v2.core.AdBrixRm;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemittanceEstimateActivity extends BaseActivity {



	RelativeLayout									shadowLayout;
	ImageView										backButton, menuButton;


	/**
	 * Source account. requestRemittance reads its sequence and type, so the account extra must be
	 * present.
	 */
	public BankAccount								selectedAccount;
	/**
	 * Only checked for null: without a main account, a hancash transfer carries no auto-main flag.
	 */
	public BankAccount								mainAccount;
	public Res_EstimateRemittance					resEstimateRemittance;

	/**
	 * Optional extras, left out of the request when empty.
	 */
	public String									couponSeq;
	public String									withdraw;



	private TextView								titleText;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_blue);

		titleBarEstimateSetting(getWindow());

		// Both toolbar views get the same colour as the blue layout.
		findViewById(R.id.toolbar).setBackgroundResource(R.color.color_363ef8);
		findViewById(R.id.toolbar_line).setBackgroundResource(R.color.color_363ef8);

		resEstimateRemittance = (Res_EstimateRemittance) getIntent().getSerializableExtra("Res_EstimateRemittance");
		selectedAccount = (BankAccount) getIntent().getSerializableExtra("account");
		mainAccount = (BankAccount) getIntent().getSerializableExtra("mainAccount");
		withdraw = getIntent().getStringExtra("withdraw");
		couponSeq = getIntent().getStringExtra("CouponSeq");

		init();

		menuButton.setVisibility(View.INVISIBLE);
		titleText.setIncludeFontPadding(false);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The estimate fragment has no back-stack entry, so back leaves the activity.
		attachFragment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		new SlideAnimation(this, shadowLayout).CloseShadowAnim();

		// Only an OK result for request 9000 starts the transfer, so a cancelled PIN entry leaves
		// the estimate showing.
		if (resultCode == RESULT_OK && requestCode == 9000) {
			requestRemittance(data.getStringExtra("EncryptedPin"), data.getStringExtra("BioSession"));
		}
	}

	public void attachFragment() {
		onUpdateTitle(getResources().getString(R.string.str_title_remittance_estimate));

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.rl_root_main, RemittanceEstimateFragment.newInstance(null),
				getString(R.string.str_title_remittance_estimate)).commit();
	}

	public void init() {
		shadowLayout = (RelativeLayout) findViewById(R.id.rl_back_shadow);
		titleText = (TextView) findViewById(R.id.toolbar_title);
		backButton = (ImageView) findViewById(R.id.toolbar_back_img);
		menuButton = (ImageView) findViewById(R.id.toolbar_menu_img);
	}

	public void launchEnterPinActivity() {
		Intent intent = new Intent(RemittanceEstimateActivity.this, EnterPinActivity.class);
		startActivityForResult(intent, 9000);
	}

	/**
	 * 송금하기
	 * 
	 **/

	private void requestRemittance(String encryptedPin, String bioSession) {
		// Shows the loading animation, which every callback path hides before doing anything else.
		// The account sequence, coupon and withdraw type are set only when not empty.
		HUtils.ShowLoadingAnimation(RemittanceEstimateActivity.this);
		Req_RequestRemittance req_RequestRemittance = new Req_RequestRemittance();

		logEvent2("yck", "st_str_accountSeq : " + selectedAccount.getAccountSeq());
		if (!HUtils.isEmptyString(selectedAccount.getAccountSeq()))
			req_RequestRemittance.setAccountSeq(selectedAccount.getAccountSeq());
		req_RequestRemittance.setMemberSeq(getApp().mBaseUser.getMember_seq());
		req_RequestRemittance.setEstimateRemittanceSeq(resEstimateRemittance.getEstimateRemittanceSeq());
		req_RequestRemittance.setEncryptedPin(encryptedPin);
		req_RequestRemittance.setBioSessionId(bioSession);
		// The type must equal hancash exactly, case included, and a main account must have been
		// passed. Then the auto-main preference is sent, which is true when never stored.
		if ("hancash".equals(selectedAccount.getAccountType()) && mainAccount != null)
			req_RequestRemittance.setDeductsFromMainAccountIfNeeded(
					HUtils.getBooleanPreferences(this, "PRE_AUTO_MAIN", true));

		if (!HUtils.isEmptyString(couponSeq))
			req_RequestRemittance.setMemberCouponSeq(couponSeq);

		if (!HUtils.isEmptyString(withdraw))
			 req_RequestRemittance.setWithdrawType(withdraw);

		try {
			// The language and os headers are written into the shared authorization map and saved
			// back before the call reads it. A failure here is only printed, and the request is
			// still sent.
			Map<String, String> map = getApp().mBaseUser.getAuthorization();
			map.put("Accept-Language", HUtils.getLanguage(this));
			map.put("os", "aos");
			getApp().mBaseUser.setAuthorization(map);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Call<Res_RequestRemittance> call = mBaseActivity.getUserService15().onRequestRemittance(
				getApp().mBaseUser.getAuthorization(), req_RequestRemittance);

		logEvent2("@@@", "request url" + call.request().url().toString());
		call.enqueue(new Callback<Res_RequestRemittance>() {
			@Override
			public void onResponse(Call<Res_RequestRemittance> call, final Response<Res_RequestRemittance> response) {
				HUtils.HideLoadingAnimation();
				Intent intent = new Intent(RemittanceEstimateActivity.this, RemittanceResultActivity.class);
				// On success the body goes to the result screen, and the deposit amount and
				// destination country are logged as analytics attributes.
				if (response.isSuccessful()) {
					intent.putExtra("remittanceResult", true);
					intent.putExtra("Res_RequestRemittance", response.body());
					AdBrixRm.AttrModel am = new AdBrixRm.AttrModel();
					am.setAttrs("amount", resEstimateRemittance.getDepositAmount());
					am.setAttrs("receive_country", resEstimateRemittance.getToCountryCode());
					Adbrix.event(getApp(), "OVERSEAS_REMITTANCE", am);
					AppEventsLogger.newLogger(RemittanceEstimateActivity.this).logEvent("OVERSEAS_REMITTANCE");
				} else {
					Res res;
					intent.putExtra("remittanceResult", false);
					try {
						// The error body is parsed for a result code and message. If reading or
						// parsing throws, the generic er_60007 reason is used instead.
						String _err = response.errorBody().string();
						logEvent2("@@@errorBody : ", _err);
						res = Res_RequestRemittance.fromJson(_err);
						// A50000: the PIN has to be entered again
						if ("A50000".equals(res.getResultCode())) {
							launchEnterPinActivity();
							// Returns without starting the result screen or finishing, so this
							// activity stays open to receive the new PIN.
							return;
						} else {
							intent.putExtra("remittanceFailReason", res.getResultMessage());
						}
					} catch (Exception e) {
						intent.putExtra("remittanceFailReason", getString(R.string.er_60007));
					}
				}

				startActivity(intent);
				finish();
			}

			@Override
			public void onFailure(Call<Res_RequestRemittance> call, final Throwable t) {
				// A transport failure gets the same generic reason as an unreadable error body.
				HUtils.HideLoadingAnimation();
				Intent intent = new Intent(RemittanceEstimateActivity.this, RemittanceResultActivity.class);
				intent.putExtra("remittanceResult", false);
				intent.putExtra("remittanceFailReason", getString(R.string.er_60007));
				startActivity(intent);
				finish();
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
		super.onBackPressed();
	}

	public void onUpdateTitle(String text) {
		titleText.setText(text);
	}
}
