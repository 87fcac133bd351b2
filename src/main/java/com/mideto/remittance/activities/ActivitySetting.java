/*
 * Hosts the settings screens in the single container rl_root_main: onShowSettingList puts the list
 * there with no back-stack entry, and each onShowSettingDetail_ method goes through attachDetail.
 * attachDetail replaces the screen shown, tags the new one with its own title and pushes an entry
 * named with the title of the screen beneath. The toolbar title is kept in step by hand:
 * attachDetail sets it going forward, onBackPressed reads the popped entry's name going back, and
 * a restored activity reads the shown fragment's tag. The menu image opens ActivityMyInfoDropMenu
 * over a shadow that onActivityResult closes.
 */
package com.mideto.remittance.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.FragSettingDetail_Bio;
import com.mideto.remittance.fragments.FragSettingDetail_ChangePhoneNumber;
import com.mideto.remittance.fragments.FragSettingDetail_Language;
import com.mideto.remittance.fragments.FragSettingDetail_Push;
import com.mideto.remittance.fragments.FragSettingDetail_Terms;
import com.mideto.remittance.fragments.FragSettingDetail_VersionInfo;
import com.mideto.remittance.fragments.FragSettingDetail_Withdrawal;
import com.mideto.remittance.fragments.FragSettingDetail_WithdrawalReason;
import com.mideto.remittance.fragments.FragSettingList;
import com.mideto.remittance.widget.SlideAnimation;

/**
 * Settings: the list first, each detail stacked over it and named with the list's title. The
 * toolbar menu image is the list's indicator: the list shows it, every detail hides it.
 */
public class ActivitySetting extends BaseActivity {

    /**
     * Shadow view that SlideAnimation opens with the drop menu and closes in onActivityResult; it
     * is looked up in init.
     */
    RelativeLayout shadowLayout;
    private TextView titleView;
    ImageView backImage;
    ImageView menuImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        // Must run before the lines below, which use the views it looks up.
        init();

        titleView.setIncludeFontPadding(false);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitySetting.this, ActivityMyInfoDropMenu.class);
                // With CLEAR_TOP and SINGLE_TOP, a drop menu already in the task is brought
                // forward and handed this intent rather than a second one being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Starting it for a result is what makes onActivityResult run when the menu
                // closes; request code 0 is not checked there.
                startActivityForResult(intent, 0);
                new SlideAnimation(ActivitySetting.this, shadowLayout).OpenSlideActivityShadowAnim();
            }
        });

        // Only on first creation: after a restore the fragment manager brings back the shown
        // screen and the back stack itself, and replacing again would discard a detail that was
        // shown.
        if (savedInstanceState == null) {
            onShowSettingList();
            // MainActivity.openTermsSettings asks for the terms right away.
            if (getIntent().getBooleanExtra("isTerms", false)) {
                onShowSettingDetail_Terms();
            }
        } else {
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.rl_root_main);
            if (shown != null) {
                // Each fragment's tag is its own title (see attachDetail), so this brings back the
                // toolbar title, e.g. str_tv_setting_content7 for the push detail.
                onUpdateTitle(shown.getTag());
            }
            // Restored fragments skip newInstance, which shows the menu image for the list only.
            menuImage.setVisibility(shown instanceof FragSettingList ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the shadow opened with the menu, whatever the result.
        new SlideAnimation(ActivitySetting.this, shadowLayout).CloseShadowAnim();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the return from the drop menu or from any other screen.
        roseingMemberCheck();
    }

    public void init() {
        shadowLayout = findViewById(R.id.rl_back_shadow);
        titleView = findViewById(R.id.toolbar_title);
        backImage = findViewById(R.id.toolbar_back_img);
        menuImage = findViewById(R.id.toolbar_menu_img);
    }

    @Override
    public void onBackPressed() {
        // The top entry is named with the title of the screen shown after it is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Example: list, then Push. One entry exists, named str_title_setting, so the title
            // goes back to the settings title before super pops Push. With Withdrawal over
            // WithdrawalReason there are two, and the top one is named str_tv_setting_content6,
            // the reason screen's title. With no entries the list is shown and super finishes the
            // activity, so the title is left alone.
            onUpdateTitle(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
        }
        super.onBackPressed();
    }

    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }

    public void onShowSettingList() {
        String title = getString(R.string.str_title_setting);
        onUpdateTitle(title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // Not on the back stack, so back from the list closes the activity.
        transaction.replace(R.id.rl_root_main, FragSettingList.newInstance(null, menuImage), title).commit();
    }

    public void onShowSettingDetail_Push() {
        // Each of these details passes the settings title as backTitle, since each is stacked
        // straight on the list.
        attachDetail(FragSettingDetail_Push.newInstance(null, menuImage), getString(R.string.str_tv_setting_content7), getString(R.string.str_title_setting));
    }

    public void onShowSettingDetail_Language() {
        attachDetail(FragSettingDetail_Language.newInstance(null, menuImage), getString(R.string.str_tv_setting_content2), getString(R.string.str_title_setting));
    }

    public void onShowSettingDetail_Bio() {
        attachDetail(FragSettingDetail_Bio.newInstance(null, menuImage), getString(R.string.bio_setting0), getString(R.string.str_title_setting));
    }

    public void onShowSettingDetail_ChangePhoneNumber() {
        attachDetail(FragSettingDetail_ChangePhoneNumber.newInstance(null, menuImage), getString(R.string.str_tv_setting_content3), getString(R.string.str_title_setting));
    }

    public void onShowSettingDetail_Terms() {
        attachDetail(FragSettingDetail_Terms.newInstance(null, menuImage), getString(R.string.str_tv_setting_content4), getString(R.string.str_title_setting));
    }

    public void onShowSettingDetail_VersionInfo() {
        attachDetail(FragSettingDetail_VersionInfo.newInstance(null, menuImage), getString(R.string.str_tv_setting_content5), getString(R.string.str_title_setting));
    }

    public void onShowSettingDetail_WithdrawalReason() {
        attachDetail(FragSettingDetail_WithdrawalReason.newInstance(null, menuImage), getString(R.string.str_tv_setting_content6), getString(R.string.str_title_setting));
    }

    /**
     * Called by the withdrawal-reason detail, so it is stacked over that one.
     */
    public void onShowSettingDetail_Withdrawal() {
        // Title and backTitle are both str_tv_setting_content6: this screen shares the reason
        // screen's title, and back returns to that same title.
        attachDetail(FragSettingDetail_Withdrawal.newInstance(null, menuImage), getString(R.string.str_tv_setting_content6), getString(R.string.str_tv_setting_content6));
    }

    /**
     * backTitle is the title of the screen the detail is stacked over; it names the entry.
     */
    private void attachDetail(Fragment fragment, String title, String backTitle) {
        onUpdateTitle(title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // replace removes the screen shown; because the transaction is on the back stack, popping
        // it puts that screen back with the two back animations. The title tag is what onCreate
        // reads after a restore.
        transaction.replace(R.id.rl_root_main, fragment, title).addToBackStack(backTitle).commit();
    }
}
