/*
 * Hosts the contact fragment with a toolbar whose menu icon opens a drop-down menu activity over a
 * shadow overlay. initViews binds the views and ends by attaching the fragment, so titleText is
 * set before attachFragment writes the title. The shadow opens when the menu starts and closes in
 * onActivityResult when a result comes back. Back refreshes the title from the top back stack
 * entry before the default handling runs.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.ContactFragment;
import com.mideto.remittance.widget.SlideAnimation;

public class ContactActivity extends BaseActivity {

	RelativeLayout shadowLayout;
	ImageView backImage;
	private TextView titleText;
	private RelativeLayout rootLayout;
	ImageView menuImage;

	public void attachFragment() {
		onUpdateTitle(getString(R.string.contact_take));
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
		// The fragment is created with null arguments and tagged with the title string.
		transaction.replace(R.id.rl_root_main, ContactFragment.newInstance(null), getString(R.string.contact_take)).commit();
	}

	public void initViews() {
		shadowLayout = (RelativeLayout) findViewById(R.id.rl_back_shadow);
		backImage = (ImageView) findViewById(R.id.toolbar_back_img);
		titleText = (TextView) findViewById(R.id.toolbar_title);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root_main);
		menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
		titleText.setIncludeFontPadding(false);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();

			}
		});
		menuImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent popupIntent = new Intent(ContactActivity.this, ActivityMyInfoDropMenu.class);
				// CLEAR_TOP and SINGLE_TOP reuse a menu activity already on top of the task
				// instead of stacking a second copy.
				popupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(popupIntent, 0);
				new SlideAnimation(ContactActivity.this,shadowLayout).OpenSlideActivityShadowAnim();
			}
		});
		attachFragment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request code and result code, so the shadow opened for the menu is closed
		// once it returns.
		new SlideAnimation(ContactActivity.this,shadowLayout).CloseShadowAnim();
	}

	@Override
	public void onBackPressed() {
		// An empty back stack leaves the title unchanged and lets super close the activity.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			onUpdateTitle(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
		}
		super.onBackPressed();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		titleBarSetting(getWindow());
		initViews();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onUpdateTitle(String title) {
		titleText.setText(title);
	}
}
