/*
 * Shows the remittance confirmation step. onCreate binds the toolbar views through init, hides the
 * menu button, hooks the back button to onBackPressed and then attaches a
 * RemittanceConfirmaionFragment in rl_root_main with a slide animation. No data is handed to the
 * fragment, which is created with a null bundle. onStart runs roseingMemberCheck on each start.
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
import com.mideto.remittance.fragments.RemittanceConfirmaionFragment;

public class RemittanceConfirmationActivity extends BaseActivity
{
	private ImageView menuImage;
	ImageView backImage;
	RelativeLayout backShadow;

	private TextView  toolbarTitle;


	/**
	 * Depends on init having bound toolbarTitle, since the title is set before the fragment
	 * transaction is committed.
	 */
	public void attachFragment()
	{
		String titleName = getResources().getString(R.string.remittance_confirmation);
		this.onUpdateTitle(titleName);

		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

		transaction.setCustomAnimations(
				R.anim.enter_from_right, R.anim.leave_to_left,
				R.anim.enter_from_right_back, R.anim.leave_to_left_back);

		transaction.replace(R.id.rl_root_main, RemittanceConfirmaionFragment.newInstance(null),
				getString(R.string.remittance_confirmation)).commit();
	}


	public void init()
	{
		backShadow = findViewById(R.id.rl_back_shadow);

		toolbarTitle = findViewById(R.id.toolbar_title);
		backImage = findViewById(R.id.toolbar_back_img);
		menuImage = findViewById(R.id.toolbar_menu_img);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);

		titleBarSetting(getWindow());

		init();

		// INVISIBLE keeps the hidden button's space in the toolbar layout instead of collapsing
		// it.
		menuImage.setVisibility(View.INVISIBLE);

		toolbarTitle.setIncludeFontPadding(false);

		backImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}
		);
		attachFragment();
	}


	public void onUpdateTitle(String title)
	{
		toolbarTitle.setText(title);
	}

	@Override
	public void onStart() {
		super.onStart();
		roseingMemberCheck();
	}
}
