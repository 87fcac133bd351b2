package com.mideto.remittance.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.FragResetRemiPwAccountList;
import com.mideto.remittance.fragments.FragResetRemiPwInfo;
import com.mideto.remittance.fragments.FragResetRemiPwPenny;
import com.mideto.remittance.fragments.FragResetRemiPwUpdate;
import com.mideto.remittance.network.model.BankAccount;

/**
 * Resets a forgotten remittance PIN: an info step, the choice of a linked account, a deposit
 * check on it, then the new PIN. Each step is stacked over the one before; the last step closes
 * the activity once the PIN is saved.
 */
public class ActivityResetRemiPw extends BaseActivity {

    private TextView titleView;
    ImageView backImage;
    ImageView menuImage;

    /**
     * The account picked for the deposit check.
     */
    public BankAccount select_account;
    /**
     * The first entry of the new PIN, kept until the second entry is compared with it.
     */
    public String EN_PW;
    public String ECC_KEY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        init();

        titleView.setIncludeFontPadding(false);
        onShowResetRemiInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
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

    @Override
    public void onBackPressed() {
        // The top entry is named with the title of the screen shown after it is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            onUpdateTitle(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
        }
        super.onBackPressed();
    }

    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The first step, not on the back stack, so back from it closes the activity.
     */
    public void onShowResetRemiInfo() {
        String title = getString(R.string.str_tv_resetpw_content2);
        onUpdateTitle(title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, FragResetRemiPwInfo.newInstance(null), title).commit();
    }

    public void onShowResetRemiAccountList() {
        attachStep(FragResetRemiPwAccountList.newInstance(null));
    }

    public void onShowResetRemiPenny() {
        attachStep(FragResetRemiPwPenny.newInstance(null));
    }

    public void onShowResetRemiUpdate() {
        attachStep(FragResetRemiPwUpdate.newInstance(null));
    }

    /**
     * Every step has the same title, which also names its back stack entry.
     */
    private void attachStep(Fragment fragment) {
        String title = getString(R.string.str_tv_resetpw_content2);
        onUpdateTitle(title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, fragment, title).addToBackStack(title).commit();
    }
}
