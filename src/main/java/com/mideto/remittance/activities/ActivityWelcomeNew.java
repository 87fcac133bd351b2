package com.mideto.remittance.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.mideto.remittance.R;
import com.mideto.remittance.adapter.FragViewPagerAdapter;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.FragWelcome_page1;
import com.mideto.remittance.fragments.FragWelcome_page2;
import com.mideto.remittance.fragments.FragWelcome_page3;
import com.mideto.remittance.utils.HUtils;

/**
 * The first-run welcome pages. ActivityIntro opens it while "skip_welcome" is unset and finishes;
 * the start button sets it and opens ActivityIntro again, which then goes on to the session check.
 */
public class ActivityWelcomeNew extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_new);

		ViewPager pager = findViewById(R.id.welcome_pager);
		pager.setAdapter(new FragViewPagerAdapter(getSupportFragmentManager(),
				new FragWelcome_page1(), new FragWelcome_page2(), new FragWelcome_page3()));

		findViewById(R.id.welcome_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HUtils.setBooleanPreferences(getApplicationContext(), "skip_welcome", true);
				Intent intent = new Intent(ActivityWelcomeNew.this, ActivityIntro.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
}
