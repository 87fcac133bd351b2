/*
 * Shows the entry screen of the card recharge flow. After the toolbar views are found and the menu
 * icon is hidden, TrafficIntroFragment is placed in rl_root_main and the recharge title is shown.
 * The toolbar back arrow delegates to onBackPressed.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.TrafficIntroFragment;

public class TrafficActivity extends BaseActivity {

    private TextView titleView;

    ImageView backImage, menuImage;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        titleBarSetting(getWindow());
        // init has to run before the click listener is set, because backImage is assigned there.
        init();

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // This runs on every onCreate, including recreation, and replaces whatever the container
        // already holds.
        attach();

    }


    public void attach() {

        String title = getResources().getString(R.string.traffic_card_recharge);

        onUpdateTitle(title);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // The fragment tag is the same string as the title.
        ft.replace(R.id.rl_root_main, TrafficIntroFragment.newInstance(null), getString(R.string.traffic_card_recharge)).commit();
    }

    public void init() {

        titleView = (TextView) findViewById(R.id.toolbar_title);
        backImage = (ImageView) findViewById(R.id.toolbar_back_img);

        menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
        menuImage.setVisibility(View.GONE);

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }


}
