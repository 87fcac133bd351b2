/*
 * Hosts the FAQ screens: a toolbar plus a container, rl_root_main, in which FAQ fragments are
 * swapped. The list is shown without a back stack entry, while the detail is added to the back
 * stack under the FAQ title, so back returns from the detail to the list and finishes the activity
 * once the stack is empty. The menu icon asks for login when the "mideto_session" preference is
 * empty; otherwise it opens the drop-down menu activity with a shadow slide animation, and
 * onActivityResult closes that shadow again.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.FragFaqDetailNew;
import com.mideto.remittance.fragments.FragFaqListNew;
import com.mideto.remittance.network.model.Res_faqlist;
import com.mideto.remittance.network.model.Res_faqlist_new;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.widget.SlideAnimation;

public class ActivityFAQ extends BaseActivity {

	/**
	 * Static, so any class in the app can set or read the chosen category without holding this
	 * activity.
	 */
	public static Res_faqlist.categories selectedCategories;
	public static Res_faqlist_new.categories selectedCategoriesnew;
	ImageView menuImage, backImage;
	RelativeLayout shadowLayout;
    private TextView titleText;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);

		titleBarSetting(getWindow());
		init();
		titleText.setIncludeFontPadding(false);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		menuImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HUtils.isEmptyString(HUtils.getStringPreferences(ActivityFAQ.this, "mideto_session")))
					showLoginDialog();
				else {
					Intent intent = new Intent(ActivityFAQ.this, ActivityMyInfoDropMenu.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(intent, 0);
					new SlideAnimation(ActivityFAQ.this, shadowLayout).OpenSlideActivityShadowAnim();
				}
			}
		});

		onShowFaqList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		new SlideAnimation(ActivityFAQ.this, shadowLayout).CloseShadowAnim();
	}

	public void init() {
		shadowLayout = findViewById(R.id.rl_back_shadow);
		titleText = findViewById(R.id.toolbar_title);
		menuImage = findViewById(R.id.toolbar_menu_img);
		backImage = findViewById(R.id.toolbar_back_img);
	}

	@Override
	public void onBackPressed() {
		// The title is restored from the name of the top back stack entry, which onShowFaqDetail
		// sets to the FAQ title.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0)
			onUpdateTitle(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName());

		// With nothing on the back stack the activity finishes here before the default back
		// handling runs.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			finish();
		}
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The membership check runs only when a session value is stored.
		if (!HUtils.isEmptyString(HUtils.getStringPreferences(this, "mideto_session")))
			roseingMemberCheck();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void onUpdateTitle(String title) {
		titleText.setText(title);
	}

	public void onShowFaqList() {
		onUpdateTitle(getResources().getString(R.string.str_title_faq));

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);

		// Replaces the container without adding to the back stack, so this list is the bottom
		// screen and back from here closes the activity.
		transaction.replace(R.id.rl_root_main, FragFaqListNew.newInstance(null, menuImage), getResources().getString(R.string.str_title_faq)).commit();
    }

	public void onShowFaqDetail() {
		onUpdateTitle(getResources().getString(R.string.str_title_faq));

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);

		// The back stack entry is named with the FAQ title; onBackPressed reads that name to set
		// the toolbar title.
		transaction.replace(R.id.rl_root_main, FragFaqDetailNew.newInstance(null, menuImage), getResources().getString(R.string.str_title_faq)).addToBackStack(getResources()
				.getString(R.string.str_title_faq))
				.commit();
	}
}
