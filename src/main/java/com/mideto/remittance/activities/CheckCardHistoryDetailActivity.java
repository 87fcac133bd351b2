/*
 * Shows the detail fragment for a single card history entry and passes the "history" extra from
 * the launching intent as the fragment's argument. onCreate binds the toolbar views before
 * attachHistory, because attachHistory sets the title through titleText. The back arrow runs the
 * normal back handling.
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
import com.mideto.remittance.fragments.CheckCardHistoryDetailFragment;

public class CheckCardHistoryDetailActivity extends BaseActivity {

	ImageView menuImage;
	ImageView backImage;

	private TextView titleText;

	public void attachHistory() {
        Bundle nBundle = new Bundle();
        // Passed on under the same key; the fragment is tagged with the title string.
        nBundle.putSerializable("history", getIntent().getSerializableExtra("history"));

		onUpdateTitle(getResources().getString(
				R.string.wallet_history_detail_title));
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction
				.setCustomAnimations(R.anim.enter_from_right,
						R.anim.leave_to_left, R.anim.enter_from_right_back,
						R.anim.leave_to_left_back);
		transaction
				.replace(
						R.id.rl_root_main,
						CheckCardHistoryDetailFragment.newInstance(nBundle),
						getString(R.string.wallet_history_detail_title))
				.commit();
	}

	public void init() {
		titleText = (TextView) findViewById(R.id.toolbar_title);
		backImage = (ImageView) findViewById(R.id.toolbar_back_img);
		// menuImage is looked up, but nothing here changes its visibility or click handling.
		menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);

		titleBarSetting(getWindow());
		init();
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();

			}
		});

		// Runs last, so the toolbar title view is already bound.
		attachHistory();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onUpdateTitle(String title) {
		titleText.setText(title);
	}
}
