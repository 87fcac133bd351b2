/*
 * Shows the details of one recharge history entry. The launching intent's "history" extra is
 * handed to TrafficHistoryDetailFragment in rl_root_main, and the toolbar shows the history detail
 * title. The back arrow delegates to onBackPressed.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.TrafficHistoryDetailFragment;

public class TrafficHistoryDetailActivity extends BaseActivity {

    private TextView titleView;

    ImageView backImage, menuImage;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        titleBarSetting(getWindow());
        init();

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Runs on every onCreate, including recreation, and replaces whatever the container holds.
        attachHistory();

    }


    public void attachHistory() {

        Bundle bundle = new Bundle();
        // The history extra is forwarded under the same key, or as null when the intent lacks it.
        bundle.putSerializable("history", getIntent().getSerializableExtra("history"));

        Fragment fragment = TrafficHistoryDetailFragment.newInstance(bundle);

        String title = getResources().getString(R.string.wallet_history_detail_title);

        onUpdateTitle(title);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, fragment, getString(R.string.wallet_history_detail_title)).commit();

    }


    public void init() {

        titleView = (TextView) findViewById(R.id.toolbar_title);
        backImage = (ImageView) findViewById(R.id.toolbar_back_img);

        // Unlike the other traffic screens, the menu icon is looked up but not hidden here, so it
        // keeps the visibility set in the layout.
        menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }


}
