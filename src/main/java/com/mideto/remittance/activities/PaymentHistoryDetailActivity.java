/*
 * Shows the detail of one payment history entry. onCreate sets the activity_base layout and title
 * bar, looks up the toolbar views and wires the back icon to onBackPressed. attachHistory then
 * forwards the "history" extra from the launching intent to PaymentHistoryDetailFragment. The
 * fragment goes in with replace and no back stack entry, so the default back press closes the
 * activity.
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
import com.mideto.remittance.fragments.PaymentHistoryDetailFragment;

/**
 * 결제 상세내역
 */
public class PaymentHistoryDetailActivity extends BaseActivity {
    private TextView titleText;
    ImageView menuImage;
    ImageView backImage;
    public void attachHistory(){
        Bundle mBundle= new Bundle();
        // The extra is forwarded as is; if the intent lacks it, getSerializableExtra returns null
        // and the fragment receives null under "history".
        mBundle.putSerializable("history",getIntent().getSerializableExtra("history"));

        onUpdateTitle(getResources().getString(R.string.wallet_history_detail_title));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, PaymentHistoryDetailFragment.newInstance(mBundle),getString(R.string.wallet_history_detail_title)).commit();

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
        // init must run after setContentView and before the listener below and attachHistory,
        // since both use the views it looks up.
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
