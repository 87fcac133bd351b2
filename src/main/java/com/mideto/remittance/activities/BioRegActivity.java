/*
 * Hosts the biometric registration fragment inside the shared base layout. The toolbar's back
 * arrow acts like the system back key, and its menu icon is hidden. onCreate binds the toolbar
 * views before swapping in the fragment, so the title can be set as the fragment is attached. The
 * caller's IS_PIN_REG flag is passed to the fragment unchanged. The activity reports a cancelled
 * result unless a later call replaces it.
 */
package com.mideto.remittance.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.BioRegFragment;
import com.mideto.remittance.network.model.Res_bank_add;

public class BioRegActivity extends BaseActivity {

    RelativeLayout shadowLayout;
    public Res_bank_add nowRes_bank_add = null;
    ImageView backImage;
    private TextView titleText;
    ImageView menuImage;
    /**
     * Serves both as the intent extra key read from the caller and as the argument key handed to
     * the fragment.
     */
    public static final String IS_PIN_REG = "IS_PIN_REG";

    

    public void initViews() {
        shadowLayout = (RelativeLayout) findViewById(R.id.rl_back_shadow);
        nowRes_bank_add = null;
        backImage = (ImageView) findViewById(R.id.toolbar_back_img);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
        menuImage.setVisibility(View.GONE);
        titleText.setIncludeFontPadding(false);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        initViews();
        onShowBioFragment();
        // Sets the default result, so leaving with back reports cancellation to the caller; any
        // later setResult call overrides it.
        setResult(Activity.RESULT_CANCELED);
    }

    public void onShowBioFragment(){
        Bundle nBundle = new Bundle();
        // A caller that sets no extra is read as false.
        nBundle.putBoolean(IS_PIN_REG, getIntent().getBooleanExtra(IS_PIN_REG, false));
        onUpdateTitle(getResources().getString(R.string.bio_setting0));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // The fragment is tagged with the sign-up title string, and this transaction adds no back
        // stack entry, so back closes the activity.
        transaction.replace(R.id.rl_root_main, BioRegFragment.newInstance(nBundle), getString(R.string.str_title_sign_up)).commit();
    }

    public void onUpdateTitle(String title) {
        titleText.setText(title);
    }
}
