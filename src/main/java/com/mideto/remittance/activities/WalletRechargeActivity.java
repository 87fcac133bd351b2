/*
 * Runs a wallet recharge flow in R.id.rl_root_main. It starts with the recharge form and replaces
 * it with a failure screen, a virtual account screen or a completion screen. Every result reaches
 * its fragment as a Res_RequestRemittance under the "rechargeResult" Bundle key. Result screens
 * are tagged with the recharge result title, and none is added to the back stack.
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
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.fragments.WalletRechargeCompleteFragment;
import com.mideto.remittance.fragments.WalletRechargeFailFragment;
import com.mideto.remittance.fragments.WalletRechargeFragment;
import com.mideto.remittance.fragments.WalletRechargeVirtualAccount;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_RequestRemittance;

public class WalletRechargeActivity extends BaseActivity {
	ImageView backButton;
	private ImageView menuButton;
	private TextView titleView;
	RelativeLayout backShadow;

	/**
	 * The generic failure response carries no deposit details, so the caller passes the amount and
	 * currency it asked for. They are stored exactly as given, as strings.
	 */
	public void attachFailFragment(Res _res, String changeAmount, String currencyType) {
		Res_RequestRemittance res = new Res_RequestRemittance();
		res.setResultCode(_res.getResultCode());
		res.setResultMessage(_res.getResultMessage());
		res.setDepositAmount(changeAmount);
		res.setDepositAmountCurrency(currencyType);

		onUpdateTitle(getResources().getString(R.string.wallet_recharge_result));
		Bundle b = new Bundle();
		b.putSerializable("rechargeResult", res);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back,
				R.anim.leave_to_left_back);
		transaction.replace(R.id.rl_root_main, WalletRechargeFailFragment.newInstance(b),
				getString(R.string.wallet_recharge_result)).commit();
	}

	/**
	 * Forwards the "Wallet" intent extra unchanged, as null if the intent lacks it.
	 */
	public void attachFragment() {
		onUpdateTitle(getResources().getString(R.string.wallet_recharge));
		Bundle b = new Bundle();
		b.putSerializable("Wallet", getIntent().getSerializableExtra("Wallet"));
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back,
				R.anim.leave_to_left_back);
		transaction.replace(R.id.rl_root_main, WalletRechargeFragment.newInstance(b),
				getString(R.string.wallet_recharge)).commit();
	}

	/**
	 * The success screen is chosen by depositUntil alone. For example, null or "" leads to
	 * WalletRechargeCompleteFragment, and any non-empty string leads to
	 * WalletRechargeVirtualAccount. Both get the same Bundle contents.
	 */
	public void attachSuccessFragment(Res_RequestRemittance res) {
		onUpdateTitle(getResources().getString(R.string.wallet_recharge_result));
		FragmentTransaction transaction;
		BaseFragment fragment;
		// a deposit deadline means the recharge goes through a virtual account
		if (res.getDepositUntil() != null && res.getDepositUntil().length() != 0) {
			Bundle b = new Bundle();
			b.putSerializable("rechargeResult", res);
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back,
					R.anim.leave_to_left_back);
			fragment = WalletRechargeVirtualAccount.newInstance(b);
		} else {
			Bundle b = new Bundle();
			b.putSerializable("rechargeResult", res);
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back,
					R.anim.leave_to_left_back);
			fragment = WalletRechargeCompleteFragment.newInstance(b);
		}
		// Both branches share the container and tag. Since no back stack entry is added, Back from
		// either result screen does not bring the form back through the fragment manager.
		transaction.replace(R.id.rl_root_main, fragment, getString(R.string.wallet_recharge_result)).commit();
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
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		titleBarSetting(getWindow());
		init();

		// INVISIBLE keeps the hidden menu icon's space in the toolbar.
		menuButton.setVisibility(View.INVISIBLE);

		titleView.setIncludeFontPadding(false);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Attaches the form on every onCreate, with no savedInstanceState check. After recreation
		// a result screen shown before is replaced by a new form.
		attachFragment();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * titleView is null until init runs, so this must not be called earlier.
	 */
	public void onUpdateTitle(String msg) {
		titleView.setText(msg);
	}

}
