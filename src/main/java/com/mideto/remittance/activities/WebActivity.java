/*
 * Shows a web page in WebFragment. The "url" and "title" intent extras are read once in onCreate:
 * the title fills the toolbar and doubles as the fragment tag, and the url goes to the fragment.
 * Each time the activity starts, it calls roseingMemberCheck if the "mideto_session" preference
 * holds a non-empty string.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.WebFragment;
import com.mideto.remittance.utils.HUtils;

public class WebActivity extends BaseActivity {
	ImageView menuButton;
	ImageView backButton;
	private TextView titleView;
	RelativeLayout backShadow;

	String pageUrl;
	String pageTitle;

	public void init() {
		backShadow = (RelativeLayout) findViewById(R.id.rl_back_shadow);
		titleView = (TextView) findViewById(R.id.toolbar_title);
		menuButton = (ImageView) findViewById(R.id.toolbar_menu_img);
		backButton = (ImageView) findViewById(R.id.toolbar_back_img);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		titleBarSetting(getWindow());
		init();

		titleView.setIncludeFontPadding(false);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		menuButton.setVisibility(View.GONE);

		// Both extras are read as given, with no check. A missing one stays null and is passed on
		// as null.
		pageTitle = getIntent().getStringExtra("title");
		pageUrl = getIntent().getStringExtra("url");
		onShowDetail();
	}

	/**
	 * The home item finishes the activity directly. The toolbar back button instead goes through
	 * onBackPressed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Uses pageUrl and pageTitle, so it must run after onCreate has read them.
	 */
	public void onShowDetail() {
		Bundle b = new Bundle();
		b.putString("url", pageUrl);
		onUpdateTitle(pageTitle);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back,
				R.anim.leave_to_left_back);
		// The page title is used as the fragment tag, and no back stack entry is added.
		transaction.replace(R.id.rl_root_main, WebFragment.newInstance(b), pageTitle).commit();

	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, so the check can run many times in one
		// activity lifetime. It is skipped when the stored session is empty according to
		// HUtils.isEmptyString.
		String midetoSession = HUtils.getStringPreferences(this, "mideto_session");
		if (!HUtils.isEmptyString(midetoSession)) {
			roseingMemberCheck();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void onUpdateTitle(String msg) {
		titleView.setText(msg);
	}

}
