/*
 * Shows RemittancePasswordFragment alone in rl_root_main under the remittance_pw title, with a
 * back button and no menu.
 */
package com.mideto.remittance.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.RemittancePasswordFragment;

/**
 * Sets the remittance PIN. The fragment closes this screen itself once the PIN is saved.
 */
public class RemittancePasswordActivity extends BaseActivity {

    private TextView titleView;
    ImageView backImage;
    ImageView menuImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        // Must come first: the line below and onShowRemittancePassword use titleView.
        init();

        titleView.setIncludeFontPadding(false);
        // Runs on every creation; after a restore, replace swaps the restored fragment for a fresh
        // one without arguments.
        onShowRemittancePassword();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so also when returning to this screen from another one.
        roseingMemberCheck();
    }

    public void init() {
        titleView = findViewById(R.id.toolbar_title);
        backImage = findViewById(R.id.toolbar_back_img);
        menuImage = findViewById(R.id.toolbar_menu_img);

        menuImage.setVisibility(View.GONE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }

    public void onShowRemittancePassword() {
        String title = getString(R.string.remittance_pw);
        onUpdateTitle(title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // newInstance gets no arguments. The fragment is not put on the back stack, so back
        // finishes the activity.
        transaction.replace(R.id.rl_root_main, RemittancePasswordFragment.newInstance(null), title).commit();
    }
}
