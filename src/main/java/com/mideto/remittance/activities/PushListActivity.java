/*
 * Shows the push message inbox. onCreate sets up the activity_base layout and title bar and finds
 * the toolbar views, then attachFragment sets the message title and replaces rl_root_main with
 * PushListFragment. No back stack entry is added, so the back icon's onBackPressed closes the
 * activity.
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
import com.mideto.remittance.fragments.PushListFragment;

/**
 * 푸시메세지 수신함.
 */
public class PushListActivity extends BaseActivity {

    private TextView titleText;
    private ImageView menuImage;
    ImageView backImage;
    RelativeLayout shadowLayout;

    public void attachFragment(){
        onUpdateTitle(getResources().getString(R.string.message));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, PushListFragment.newInstance(null),getString(R.string.message)).commit();
    }

    public void init() {
        // slide menu
        shadowLayout = (RelativeLayout) findViewById(R.id.rl_back_shadow);
        // toolbar
        titleText = (TextView) findViewById(R.id.toolbar_title);
        backImage = (ImageView) findViewById(R.id.toolbar_back_img);
        menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        init();
        // INVISIBLE rather than GONE keeps the menu icon's space in the toolbar, so the layout
        // around the title keeps its position.
        menuImage.setVisibility(View.INVISIBLE);
        // setIncludeFontPadding(false) drops the extra top and bottom font padding around the
        // title text.
        titleText.setIncludeFontPadding(false);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // attachFragment comes after init because onUpdateTitle writes to titleText.
        attachFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public void onUpdateTitle(String title) {
        titleText.setText(title);
    }


}
