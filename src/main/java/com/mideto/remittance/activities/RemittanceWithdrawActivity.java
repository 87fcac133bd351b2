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
import com.mideto.remittance.fragments.RemittanceWithdrawFragment;

/**
 * Lets the user choose the automatic or manual withdrawal of an overseas transfer. The choice goes
 * back to the caller (request 20000) as the "withdraw" and "eventCode" extras; back returns
 * RESULT_CANCELED.
 */
public class RemittanceWithdrawActivity extends BaseActivity {

	ImageView										backButton, menuButton;

	private TextView								titleText;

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
		attachFragment();
	}

	public void attachFragment() {
		onUpdateTitle(getResources().getString(R.string.withdraw_type));

		Bundle bundle = new Bundle();
		// The callers put the account as "account", the fragment reads it as "SelectedAccount".
		bundle.putSerializable("SelectedAccount", getIntent().getSerializableExtra("account"));
		bundle.putSerializable("Res_withdraw_info", getIntent().getSerializableExtra("Res_withdraw_info"));

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back,
				R.anim.leave_to_left_back);
		transaction.replace(R.id.rl_root_main, RemittanceWithdrawFragment.newInstance(bundle),
				getString(R.string.withdraw_type)).commit();
	}

	/**
	 * Returns the chosen withdraw type and the reward event code (null on the automatic path) to
	 * the caller, which then requests the estimate.
	 */
	public void gotoEstimate(String withdrawType, String eventCode) {
		Intent intent = new Intent();
		intent.putExtra("withdraw", withdrawType);
		intent.putExtra("eventCode", eventCode);
		setResult(RESULT_OK, intent);
		finish();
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
