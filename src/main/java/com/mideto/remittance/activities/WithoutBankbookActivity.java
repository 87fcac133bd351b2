/*
 * Hosts WithoutBankbookFragment in the base layout with the without_bankbook1 title. Unlike the
 * wallet activities, it forwards no intent data to the fragment. The public selectedAccount field
 * is not read or written in this class.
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
import com.mideto.remittance.fragments.WithoutBankbookFragment;
import com.mideto.remittance.network.model.BankAccount;

public class WithoutBankbookActivity extends BaseActivity {
	ImageView backButton;
	private ImageView menuButton;
	private TextView titleView;
	RelativeLayout backShadow;
	public BankAccount selectedAccount;

	public void attachFragment() {
		onUpdateTitle(getResources().getString(R.string.without_bankbook1));
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back,
				R.anim.leave_to_left_back);
		// The fragment gets null instead of a Bundle. It is tagged with its title, and no back
		// stack entry is added.
		transaction.replace(R.id.rl_root_main, WithoutBankbookFragment.newInstance(null),
				getString(R.string.without_bankbook1)).commit();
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

		// INVISIBLE hides the menu icon while keeping its space.
		menuButton.setVisibility(View.INVISIBLE);

		titleView.setIncludeFontPadding(false);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Attached on every onCreate, recreation included, replacing any fragment the fragment
		// manager restored.
		attachFragment();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * titleView is set only by init, which onCreate runs before attachFragment.
	 */
	public void onUpdateTitle(String msg) {
		titleView.setText(msg);
	}

}
