/*
 * Hosts the recharge fragment and passes the Res_phonebill extra from the launching intent as its
 * argument. onCreate binds the toolbar before attaching the fragment, because attachAmountFragment
 * sets the title through titleText. The back arrow runs the normal back handling.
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
import com.mideto.remittance.fragments.DanalFragment;
import com.mideto.remittance.network.model.BankAccount;

public class DanalActivity extends BaseActivity {

    public BankAccount selectedAccount;
    RelativeLayout shadowLayout;
    ImageView backImage;
    private TextView titleText;
    private ImageView menuImage;

    public void attachAmountFragment() {
        onUpdateTitle(getResources().getString(R.string.recharge_danal));
        Bundle nBundle = new Bundle();
        nBundle.putSerializable("Res_phonebill", getIntent().getSerializableExtra("Res_phonebill"));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // The fragment is tagged with the title string, and this transaction adds no back stack
        // entry, so back from here closes the activity.
        transaction.replace(R.id.rl_root_main, DanalFragment.newInstance(nBundle), getString(R.string.recharge_danal)).commit();
    }

    public void init() {
        shadowLayout = (RelativeLayout) findViewById(R.id.rl_back_shadow);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        backImage = (ImageView) findViewById(R.id.toolbar_back_img);
        menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);

    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        init();
        // INVISIBLE hides the menu icon but keeps its space in the toolbar, unlike the GONE used
        // on the other screens.
        menuImage.setVisibility(View.INVISIBLE);
        titleText.setIncludeFontPadding(false);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();

            }
        });
        attachAmountFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onUpdateTitle(String title) {
        titleText.setText(title);
    }
}
