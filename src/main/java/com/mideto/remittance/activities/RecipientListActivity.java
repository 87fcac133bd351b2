/*
 * Hosts the favorite-recipient list screen. onCreate inflates the shared base layout, wires the
 * toolbar and calls attach, which sets the title and swaps a RecipientFavoriteFragment into the
 * root container. onStart runs roseingMemberCheck each time the screen starts.
 */
package com.mideto.remittance.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.RecipientFavoriteFragment;

public class RecipientListActivity extends BaseActivity
{
	ImageView backImage;
	private TextView toolbarTitle;


	/**
	 * Must run after toolbarTitle is bound, because onUpdateTitle writes to it. The four
	 * animations are the enter and exit pair plus the reverse pair used when the transaction is
	 * popped.
	 */
	public void attach()
	{
		String titleName = getResources().getString(R.string.str_title_favorite_recipient);
		this.onUpdateTitle(titleName);

		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

		transaction.setCustomAnimations(
				R.anim.enter_from_right, R.anim.leave_to_left,
				R.anim.enter_from_right_back, R.anim.leave_to_left_back);

		transaction.replace(R.id.rl_root_main, RecipientFavoriteFragment.newInstance(null),
				getString(R.string.prepaid_charge)).commit();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);

		titleBarSetting(getWindow());

		toolbarTitle = findViewById(R.id.toolbar_title);
		backImage    = findViewById(R.id.toolbar_back_img);

		ImageView menuImage = findViewById(R.id.toolbar_menu_img);
		// INVISIBLE rather than GONE keeps the hidden button's space in the toolbar layout.
		menuImage.setVisibility(View.INVISIBLE);

		backImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		attach();
	}

	public void onUpdateTitle(String title)
	{
		toolbarTitle.setText(title);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		roseingMemberCheck();
	}
}
