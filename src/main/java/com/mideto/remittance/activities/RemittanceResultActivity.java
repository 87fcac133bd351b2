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
import com.mideto.remittance.fragments.FragRemittanceVirtualAccount;
import com.mideto.remittance.fragments.RemittanceCompleteFragment;
import com.mideto.remittance.fragments.RemittanceFailFragment;
import com.mideto.remittance.network.model.Res_RequestRemittance;
import com.mideto.remittance.utils.HUtils;

/**
 * Shows the outcome of an overseas transfer sent by RemittanceEstimateActivity: the fail screen,
 * the complete screen, or the deposit instructions when the transfer waits for a deposit into a
 * virtual account.
 */
public class RemittanceResultActivity extends BaseActivity {

	ImageView										backButton;

	private TextView								titleText;

	/**
	 * Read by RemittanceFailFragment when it attaches.
	 */
	public String									remittanceFailReason;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_close);

		titleBarSetting(getWindow());

		remittanceFailReason = getIntent().getStringExtra("remittanceFailReason");

		init();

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
		onUpdateTitle(getResources().getString(R.string.remittance_result));

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back,
				R.anim.leave_to_left_back);

		if (getIntent().getBooleanExtra("remittanceResult", false)) {
			Res_RequestRemittance res = (Res_RequestRemittance) getIntent().getSerializableExtra("Res_RequestRemittance");
			// a deposit deadline means the transfer waits for a deposit into a virtual account
			if (res != null && !HUtils.isEmptyString(res.getDepositUntil())) {
				Bundle bundle = new Bundle();
				// The fragment reads the response as "res_RequestRemittance" (lower-case r).
				bundle.putSerializable("res_RequestRemittance", res);
				transaction.replace(R.id.rl_root_main, FragRemittanceVirtualAccount.newInstance(bundle),
						getString(R.string.str_title_remittance_complete)).commit();
			} else {
				transaction.replace(R.id.rl_root_main, RemittanceCompleteFragment.newInstance(null),
						getString(R.string.str_title_remittance_complete)).commit();
			}
		} else {
			transaction.replace(R.id.rl_root_main, RemittanceFailFragment.newInstance(null),
					getString(R.string.str_title_remittance_fail)).commit();
		}
	}

	public void init() {
		titleText = (TextView) findViewById(R.id.toolbar_title);
		backButton = (ImageView) findViewById(R.id.toolbar_back_img);
	}

	/**
	 * Back and the done buttons leave the transfer flow: MainActivity is brought back and the
	 * quote and recipient screens above it are closed.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(RemittanceResultActivity.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		super.onBackPressed();
	}

	public void onUpdateTitle(String text) {
		titleText.setText(text);
	}
}
