package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.RemittanceRecipientFragment;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_EstimateRemittance;
import com.mideto.remittance.network.model.Res_RecipientField;
import com.mideto.remittance.network.model.Res_RemittanceCost;
import com.mideto.remittance.network.model.Res_recent_detail;

/**
 * Recipient form of an overseas transfer. The quote, the estimate request and the accounts come
 * from the caller's extras and are kept in public fields, which RemittanceRecipientFragment copies
 * when it attaches.
 */
public class RemittanceRecipientActivity extends BaseActivity {

	ImageView										backButton, menuButton;

	private TextView								titleText;

	public Res_RemittanceCost						resRemittanceCost;
	/**
	 * Set on the new-recipient path. On the recent-recipient path it stays null and
	 * res_recent_detail is set instead.
	 */
	public Res_RecipientField						resRecipientField;
	public Res_recent_detail						res_recent_detail;
	public Req_EstimateRemittance					reqEstimateRemittance;
	public BankAccount								selectedAccount;
	public BankAccount								mainAccount;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);

		titleBarSetting(getWindow());

		// Read before attachFragment(), because the fragment copies these fields in onAttach.
		resRemittanceCost = (Res_RemittanceCost) getIntent().getSerializableExtra("Res_RemittanceCost");
		resRecipientField = (Res_RecipientField) getIntent().getSerializableExtra("Res_RecipientField");
		res_recent_detail = (Res_recent_detail) getIntent().getSerializableExtra("Res_recent_detail");
		reqEstimateRemittance = (Req_EstimateRemittance) getIntent().getSerializableExtra("Req_EstimateRemittance");
		selectedAccount = (BankAccount) getIntent().getSerializableExtra("account");
		mainAccount = (BankAccount) getIntent().getSerializableExtra("mainAccount");

		init();

		menuButton.setVisibility(View.INVISIBLE);
		titleText.setIncludeFontPadding(false);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		attachFragment();
	}

	/**
	 * The fragment starts the withdraw (20000) and estimate (1000) screens itself; super hands
	 * their results on to it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void attachFragment() {
		onUpdateTitle(getResources().getString(R.string.str_title_remittance_recipient));

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back,
				R.anim.leave_to_left_back);
		// The only fragment is not on the back stack, so back leaves the activity.
		transaction.replace(R.id.rl_root_main, RemittanceRecipientFragment.newInstance(null),
				getString(R.string.str_title_remittance_recipient)).commit();
	}

	public void init() {
		titleText = (TextView) findViewById(R.id.toolbar_title);
		backButton = (ImageView) findViewById(R.id.toolbar_back_img);
		menuButton = (ImageView) findViewById(R.id.toolbar_menu_img);
	}

	@Override
	public void onStart() {
		super.onStart();
		roseingMemberCheck();
	}

	public void onUpdateTitle(String text) {
		titleText.setText(text);
	}
}
