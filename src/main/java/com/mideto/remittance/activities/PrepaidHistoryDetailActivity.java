/*
 * Shows the detail of one prepaid card charge. onCreate sets up the activity_base layout and title
 * bar, finds the toolbar views, points the back icon at onBackPressed and then calls
 * attachHistory. That method passes the launching intent's "history" extra on to
 * PrepaidHistoryDetailFragment and sets the charge detail title. It replaces rl_root_main without
 * a back stack entry, so a back press closes the activity.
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
import com.mideto.remittance.fragments.PrepaidHistoryDetailFragment;

/**
 * 선불카드 충전내역 상세.
 */
public class PrepaidHistoryDetailActivity extends BaseActivity {
    private TextView titleText;
    ImageView menuImage;
    ImageView backImage;
    public void attachHistory(){
        Bundle mBundle= new Bundle();
        // A missing extra yields null, which is then passed to the fragment under the same key.
        mBundle.putSerializable("history",getIntent().getSerializableExtra("history"));

        onUpdateTitle(getResources().getString(R.string.charge_detail_info));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, PrepaidHistoryDetailFragment.newInstance(mBundle),getString(R.string.charge_detail_info)).commit();
    }
    public void init() {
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
        // init must follow setContentView, since findViewById only sees views once the layout is
        // set.
        init();

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        attachHistory();
    }


    public void onUpdateTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
