/*
 * Runs a wallet send flow inside one container view, R.id.rl_root_main. It starts with the send
 * form and replaces it with either a completion screen or a failure screen. Each result path turns
 * its input into a Res_wallet_toss, puts it in a Bundle under "sendResult" and hands that Bundle
 * to the result fragment. Every fragment is tagged with the same string shown as the toolbar
 * title. That lets onCreate rebuild the title from the restored fragment after recreation instead
 * of attaching the form again.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.WalletQRSendFragment;
import com.mideto.remittance.fragments.WalletSendCompleteFragment;
import com.mideto.remittance.fragments.WalletSendFailFragment;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_account_number;
import com.mideto.remittance.network.model.Res_wallet_toss;

public class WalletQRSendActivity extends BaseActivity {
	ImageView backButton;
	private ImageView menuButton;
	private TextView titleView;
	RelativeLayout backShadow;
	public BankAccount selectedAccount;

	/**
	 * Wraps a generic Res failure by copying only the code and message, so the failure screen gets
	 * no amount or currency from this path.
	 */
	public void attachFailFragment(Res _res) {
		Res_wallet_toss res = new Res_wallet_toss();
		res.setResultCode(_res.getResultCode());
		res.setResultMessage(_res.getResultMessage());
		attachFailFragment(res);
	}

	/**
	 * Besides the code and message, copies the amount and always sets the currency to the literal
	 * "KRW". The source response supplies no currency of its own.
	 */
	public void attachFailFragment(Res_account_number _res) {
		Res_wallet_toss res = new Res_wallet_toss();
		res.setResultCode(_res.getResultCode());
		res.setResultMessage(_res.getResultMessage());
		res.setToAmount(_res.getAmount());
		res.setToCurrency("KRW");
		attachFailFragment(res);
	}

	/**
	 * Shared endpoint for every failure overload. The replace adds no back stack entry, so Back
	 * does not return to the send form through the fragment manager. The tag equals the title so
	 * onCreate can restore it from the fragment.
	 */
	public void attachFailFragment(Res_wallet_toss res) {
		onUpdateTitle(getResources().getString(R.string.remittance_result));
		Bundle b = new Bundle();
		b.putSerializable("sendResult", res);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back,
				R.anim.leave_to_left_back);
		transaction.replace(R.id.rl_root_main, WalletSendFailFragment.newInstance(b),
				getString(R.string.remittance_result)).commit();

	}

	/**
	 * Passes the "Wallet" intent extra on unchanged. If the intent lacks it, the form receives
	 * null under that key.
	 */
	public void attachFragment() {
		onUpdateTitle(getResources().getString(R.string.wallet_send_title));
		Bundle b = new Bundle();
		b.putSerializable("Wallet", getIntent().getSerializableExtra("Wallet"));

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back,
				R.anim.leave_to_left_back);
		transaction.replace(R.id.rl_root_main, WalletQRSendFragment.newInstance(b),
				getString(R.string.wallet_send_title)).commit();
	}

	/**
	 * Builds the same Res_wallet_toss as the failure overload for Res_account_number: code,
	 * message, amount and currency "KRW". It then shows it through the Res_wallet_toss overload,
	 * which sets the title and builds its own Bundle.
	 */
	public void attachSuccessFragment(Res_account_number _res) {
		Res_wallet_toss res = new Res_wallet_toss();
		res.setResultCode(_res.getResultCode());
		res.setResultMessage(_res.getResultMessage());
		res.setToAmount(_res.getAmount());
		res.setToCurrency("KRW");
		onUpdateTitle(getResources().getString(R.string.remittance_result));
		Bundle b = new Bundle();
		b.putSerializable("sendResult", res);
		attachSuccessFragment(res);
	}

	/**
	 * Same fragment transaction as the failure path, but it shows WalletSendCompleteFragment under
	 * the result title tag.
	 */
	public void attachSuccessFragment(Res_wallet_toss res) {
		onUpdateTitle(getResources().getString(R.string.remittance_result));
		Bundle b = new Bundle();
		b.putSerializable("sendResult", res);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back,
				R.anim.leave_to_left_back);
		transaction.replace(R.id.rl_root_main, WalletSendCompleteFragment.newInstance(b),
				getString(R.string.remittance_result)).commit();

	}

	public void init() {
		backShadow = (RelativeLayout) findViewById(R.id.rl_back_shadow);
		titleView = (TextView) findViewById(R.id.toolbar_title);
		backButton = (ImageView) findViewById(R.id.toolbar_back_img);
		menuButton = (ImageView) findViewById(R.id.toolbar_menu_img);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before init, because init's findViewById calls search the
		// layout set here.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		titleBarSetting(getWindow());
		init();

		// INVISIBLE hides the menu icon but keeps its layout space, unlike GONE.
		menuButton.setVisibility(View.INVISIBLE);

		titleView.setIncludeFontPadding(false);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The form is attached only on a fresh start. After recreation the fragment manager has
		// already restored the last fragment. Its tag is its title, for example remittance_result
		// after a failure, so that text is put back in the toolbar.
		if (savedInstanceState == null) {
			attachFragment();
		} else if (getSupportFragmentManager().findFragmentById(R.id.rl_root_main) != null) {
			onUpdateTitle(getSupportFragmentManager().findFragmentById(R.id.rl_root_main).getTag());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Needs init to have run first, since titleView is null until then. Every attach method calls
	 * this, so attach methods must not run before init.
	 */
	public void onUpdateTitle(String msg) {
		titleView.setText(msg);
	}

}
