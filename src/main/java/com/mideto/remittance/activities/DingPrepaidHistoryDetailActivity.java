/*
 * Shows the detail of one prepaid top-up history record. onCreate sets up the title bar and
 * toolbar through init and routes back to onBackPressed. It then hands the "history" extra from
 * the launching intent to a single detail fragment. The fragment is placed without a back-stack
 * entry, so a back press closes the activity.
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
import com.mideto.remittance.fragments.DingPrepaidHistoryDetailFragment;

public class DingPrepaidHistoryDetailActivity extends BaseActivity {

    private TextView titleText;
    /*
     * General Variables
     */
    ImageView backButton;
    ImageView menuButton;

    public void attachHistory() {
        Bundle b = new Bundle();
        // The record is forwarded under the same "history" key; if the caller sent none, null is
        // passed on.
        b.putSerializable("history", getIntent().getSerializableExtra("history"));
        onUpdateTitle(getResources().getString(R.string.charge_detail_info));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // The back-stack name is the title string, but replace is never added to the back stack
        // here, so that name is only the fragment tag.
        ft.replace(R.id.rl_root_main, DingPrepaidHistoryDetailFragment.newInstance(b), getString(R.string.charge_detail_info)).commit();
    }

    /**
     * init layout component.
     */
    public void init() {
        titleText = (TextView) findViewById(R.id.toolbar_title);
        backButton = (ImageView) findViewById(R.id.toolbar_back_img);
        menuButton = (ImageView) findViewById(R.id.toolbar_menu_img);
        // GONE removes the menu icon from layout, unlike the INVISIBLE used by the other
        // activities shown here, so its space is freed.
        menuButton.setVisibility(View.GONE);
    }

    /**
     * call life cycle onCreate() method
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        init();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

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
