/*
 * Runs a two-step recharge introduction: an intro screen, then a recharge kind screen pushed onto
 * the back stack. Both fragments receive the "main" intent extra unchanged. Each back stack entry
 * is named with the title of the screen below it. onBackPressed reads that name to restore the
 * toolbar title before the pop happens.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.WalletRechargeIntroFragment;
import com.mideto.remittance.fragments.WalletRechargeKindFragment;

/**
 * 충전
 */
public class WalletRechargeIntroActivity extends BaseActivity {
	ImageView backButton;
	ImageView menuButton;
	private TextView titleView;

	/**
	 * First screen, shown with replace and no back stack entry, so it is the bottom of this
	 * activity's fragment stack.
	 */
	public void attach() {
		onUpdateTitle(getResources().getString(R.string.recharge_kind1));
		Bundle b = new Bundle();
		b.putSerializable("main", getIntent().getSerializableExtra("main"));
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back,
				R.anim.leave_to_left_back);
		transaction.replace(R.id.rl_root_main, WalletRechargeIntroFragment.newInstance(b),
				getString(R.string.recharge_kind1)).commit();
	}

	/**
	 * The back stack entry is named with the intro title (recharge_kind1), not the new screen's
	 * title. That name is what onBackPressed shows after popping back to the intro.
	 */
	public void attachRechargeKind() {
		onUpdateTitle(getResources().getString(R.string.recharge_convenience_store_info1));
		Bundle b = new Bundle();
		b.putSerializable("main", getIntent().getSerializableExtra("main"));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.rl_root_main, WalletRechargeKindFragment.newInstance(b),
						getString(R.string.recharge_convenience_store_info1))
				.addToBackStack(getString(R.string.recharge_kind1)).commit();
	}

	public void init() {
		titleView = (TextView) findViewById(R.id.toolbar_title);
		backButton = (ImageView) findViewById(R.id.toolbar_back_img);
		menuButton = (ImageView) findViewById(R.id.toolbar_menu_img);
	}

	/**
	 * Example with one entry: the count is 1, so entry 0's name (the intro title) is shown, then
	 * super pops the kind screen. With a count of 0 the title is left alone and super handles Back
	 * itself. Only the top entry is read, so each pushed entry must carry the title of the screen
	 * it returns to.
	 */
	@Override
	public void onBackPressed() {
		// restore the title stored as the back stack entry's name
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			onUpdateTitle(getSupportFragmentManager()
					.getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
		}
		super.onBackPressed();

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		titleBarSetting(getWindow());
		init();

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// GONE removes the menu icon from the layout entirely.
		menuButton.setVisibility(View.GONE);
		// Runs on every onCreate, so recreation starts again from the intro screen.
		attach();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Requires init to have set titleView.
	 */
	public void onUpdateTitle(String msg) {
		titleView.setText(msg);
	}

}
