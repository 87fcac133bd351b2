/*
 * Hosts the contact-us screen under a toolbar whose back icon goes back and whose menu icon opens
 * either a drop-down menu activity or a login dialog. onCreate looks up views through init, wires
 * both icons and shows FragContactUsNew in rl_root_main. Opening the menu starts a shadow
 * animation on rl_back_shadow, and onActivityResult closes it when the menu activity returns. The
 * activity also keeps one Res_bank_add, which onUpdateAccountData stores and onGetAccountData
 * returns.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.FragContactUsNew;
import com.mideto.remittance.network.model.Res_bank_add;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.widget.SlideAnimation;

public class ActivityContactUs extends BaseActivity {
    private TextView toolbarTitle;
    /**
     * Null until onUpdateAccountData stores a value; init clears it on each onCreate.
     */
    public Res_bank_add nowRes_bank_add = null;
    private RelativeLayout rootLayout;

    RelativeLayout shadowLayout;
    ImageView menuImage, backImage;

    /**
     * Must run before the listeners and title calls in onCreate, since they use the views found
     * here.
     */
    public void init() {

        shadowLayout = (RelativeLayout) findViewById(R.id.rl_back_shadow);

        nowRes_bank_add = null;

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_main);

        menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
        backImage = (ImageView) findViewById(R.id.toolbar_back_img);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returned result, whatever its request code, closes the shadow opened when the menu
        // was launched.
        SlideAnimation slideAnimation = new SlideAnimation(ActivityContactUs.this, shadowLayout);
        slideAnimation.CloseShadowAnim();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());

        init();

        toolbarTitle.setIncludeFontPadding(false);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No stored "mideto_session" value means no one is signed in, so a login dialog
                // replaces the menu.
                if (HUtils.isEmptyString(HUtils.getStringPreferences(ActivityContactUs.this, "mideto_session"))) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent(ActivityContactUs.this, ActivityMyInfoDropMenu.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Started for a result so that onActivityResult runs when the menu closes; the
                    // request code is never checked.
                    startActivityForResult(intent, 0);
                    new SlideAnimation(ActivityContactUs.this, shadowLayout).OpenSlideActivityShadowAnim();
                }
            }
        });

        onShowContactUs();
    }

    public Res_bank_add onGetAccountData() {
        return nowRes_bank_add;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home item is treated the same as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onShowContactUs() {
        onUpdateTitle(getResources().getString(R.string.str_title_contact_us));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left
                , R.anim.enter_from_right_back, R.anim.leave_to_left_back
        );
        // Not added to the back stack, so there is no fragment entry for back to pop.
        transaction.replace(R.id.rl_root_main, FragContactUsNew.newInstance(null), getString(R.string.str_title_contact_us)).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // roseingMemberCheck runs only when a "mideto_session" value is stored.
        if (!HUtils.isEmptyString(HUtils.getStringPreferences(this, "mideto_session"))) {
            roseingMemberCheck();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onUpdateAccountData(Res_bank_add res_bank_add) {
        this.nowRes_bank_add = res_bank_add;
    }

    /**
     * toolbarTitle is assigned in init, so this works only after onCreate has called init.
     */
    public void onUpdateTitle(String str_title) {
        this.toolbarTitle.setText(str_title);
    }
}
