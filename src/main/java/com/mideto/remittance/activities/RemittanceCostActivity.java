/*
 * Opens the remittance cost screen for a recipient chosen earlier. onCreate reads a favorite
 * recipient and a recent recipient from the intent extras, then attachFragment passes both to a
 * RemittanceCostFavoriteFragment in a Bundle under the same keys. Either may be null when the
 * caller supplied only one of them, and a null is forwarded as is. Toolbar setup matches the other
 * base-layout screens, and any returning activity result runs the back shadow close animation.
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
import com.mideto.remittance.fragments.RemittanceCostFavoriteFragment;
import com.mideto.remittance.network.model.Res_RecipientFavoriteList;
import com.mideto.remittance.network.model.Res_recent_list;
import com.mideto.remittance.widget.SlideAnimation;

public class RemittanceCostActivity extends BaseActivity
{
	ImageView backImage;
	private ImageView menuImage;

	RelativeLayout backShadow;

	private TextView  toolbarTitle;

	/**
	 * Filled from the intent in onCreate before attachFragment runs; stays null if the extra is
	 * absent.
	 */
	Res_RecipientFavoriteList.FavoriteRecipient favoriteRecipient = null;
	Res_recent_list.RecentRecipient recentRecipient = null;


	public void attachFragment()
	{
		// The keys mirror the intent extra names read in onCreate. A null recipient is stored as a
		// null entry under its key.
		Bundle bundle = new Bundle();
		bundle.putSerializable("FavoriteRecipient", favoriteRecipient);
		bundle.putSerializable("RecentRecipient", recentRecipient);

		String titleName = getResources().getString(R.string.str_title_remittance_cost);
		this.onUpdateTitle(titleName);

		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

		transaction.setCustomAnimations(
				R.anim.enter_from_right, R.anim.leave_to_left,
				R.anim.enter_from_right_back, R.anim.leave_to_left_back);

		transaction.replace(R.id.rl_root_main, RemittanceCostFavoriteFragment.newInstance(bundle),
				getString(R.string.str_title_remittance_cost)).commit();
	}


	public void init()
	{
		backShadow = findViewById(R.id.rl_back_shadow);

		toolbarTitle = findViewById(R.id.toolbar_title);
		backImage    = findViewById(R.id.toolbar_back_img);
		menuImage    = findViewById(R.id.toolbar_menu_img);
	}


	/**
	 * Any result, whatever its codes, triggers the shadow-close animation on backShadow.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		SlideAnimation animation = new SlideAnimation(this, backShadow);
		animation.CloseShadowAnim();
	}


	/**
	 * Maps the action bar home button to a back press.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		switch (menuItem.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return(super.onOptionsItemSelected(menuItem));
		}
	}


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);

		titleBarSetting(getWindow());

		// These reads must happen before attachFragment, or the bundle would carry nulls. A
		// missing extra yields null, and the cast passes it through unchanged.
		favoriteRecipient = (Res_RecipientFavoriteList.FavoriteRecipient) getIntent().getSerializableExtra("FavoriteRecipient");
		recentRecipient = (Res_recent_list.RecentRecipient)getIntent().getSerializableExtra("RecentRecipient");

		init();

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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
