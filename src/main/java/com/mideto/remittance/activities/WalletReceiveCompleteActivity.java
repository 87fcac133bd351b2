/*
 * Shows the result of a received wallet transfer. It forwards the "Res_wallet_receive" intent
 * extra to WalletReceiveCompleteFragment inside the close-style base layout and sets the receive
 * title in the toolbar.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.WalletReceiveCompleteFragment;

public class WalletReceiveCompleteActivity extends BaseActivity {
	ImageView backButton;
	private TextView titleView;
	RelativeLayout backShadow;
	public boolean remittanceResult;
	public String remittanceFailReason;

	public void attachFragment() {
		onUpdateTitle(getResources().getString(R.string.wallet_receive_title));
		Bundle b = new Bundle();
		// The extra is forwarded unchanged. A missing extra reaches the fragment as null under
		// that key.
		b.putSerializable("Res_wallet_receive", getIntent().getSerializableExtra("Res_wallet_receive"));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.rl_root_main, WalletReceiveCompleteFragment.newInstance(b),
						getString(R.string.wallet_receive_title))
				.commit();
	}

	public void init() {
		backShadow = (RelativeLayout) findViewById(R.id.rl_back_shadow);
		titleView = (TextView) findViewById(R.id.toolbar_title);
		backButton = (ImageView) findViewById(R.id.toolbar_back_img);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout must contain the toolbar ids used by init and the rl_root_main container
		// used by attachFragment.
		setContentView(R.layout.activity_base_close);
		titleBarSetting(getWindow());
		init();

		titleView.setIncludeFontPadding(false);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Runs on every onCreate, recreation included. Any restored fragment is replaced by a new
		// one built again from the intent extra.
		attachFragment();
	}

	/**
	 * Requires init to have set titleView. onCreate calls init before attachFragment for that
	 * reason.
	 */
	public void onUpdateTitle(String msg) {
		titleView.setText(msg);
	}

}
