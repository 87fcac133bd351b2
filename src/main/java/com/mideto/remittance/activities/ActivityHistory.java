package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.HistoryFragment;
import com.mideto.remittance.network.model.Res_history_getlist;

/**
 * History hub. HistoryFragment shows the lists by month and keeps the foreign list and the
 * remittance being cancelled in the public fields below.
 */
public class ActivityHistory extends BaseActivity {

    ImageView backButton;
    ImageView menuButton;
    private TextView titleText;

    /**
     * The last foreign remittance list fetched by HistoryFragment.
     */
    public Res_history_getlist history_remittances;
    /**
     * The remittance chosen for cancel, kept while the PIN screen is open.
     */
    public Res_history_getlist.Remittances delete_remittances;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        init();

        menuButton.setVisibility(View.INVISIBLE);
        titleText.setIncludeFontPadding(false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        attachFragment();
    }

    public void attachFragment() {
        onUpdateTitle(getResources().getString(R.string.str_title_history));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // Replace without a back stack entry, so back finishes the activity.
        ft.replace(R.id.rl_root_main, HistoryFragment.newInstance(null), getString(R.string.str_title_history)).commit();
    }

    /**
     * HistoryFragment starts the Ding cancel PIN (9000), the remittance cancel PIN (9002) and the
     * non-member detail (4321) itself; super hands those results on to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void init() {
        titleText = (TextView) findViewById(R.id.toolbar_title);
        backButton = (ImageView) findViewById(R.id.toolbar_back_img);
        menuButton = (ImageView) findViewById(R.id.toolbar_menu_img);
    }

    @Override
    public void onStart() {
        super.onStart();
        roseingMemberCheck();
    }

    public void onUpdateTitle(String title) {
        titleText.setText(title);
    }
}
