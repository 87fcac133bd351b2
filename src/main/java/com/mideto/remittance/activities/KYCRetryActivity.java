/*
 * Hosts the KYC retry fragment under the shared toolbar. onCreate wires the views and attaches the
 * fragment. onBackPressed sets the toolbar title from the name of the newest back-stack entry
 * before delegating, and the action-bar home item goes through the same path. onStart calls
 * roseingMemberCheck from the base class on every start.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.KYCRetryFragment;

/**
 * KYC 재시도 액티비티
 */
public class KYCRetryActivity extends BaseActivity {

    RelativeLayout backShadow;
    private TextView titleView;
    ImageView backImage;
    ImageView menuImage;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        // init must run before the view calls below, which depend on the fields it sets.
        init();

        menuImage.setVisibility(View.INVISIBLE);
        titleView.setIncludeFontPadding(false); // 앱 타이틀 간격 줄임

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        attachKYCRetry();
    }

    @Override
    public void onStart() {
        super.onStart();
        roseingMemberCheck();
    }

    public void init()
    {
        backShadow = findViewById(R.id.rl_back_shadow);
        titleView = findViewById(R.id.toolbar_title);
        backImage = findViewById(R.id.toolbar_back_img);
        menuImage = findViewById(R.id.toolbar_menu_img);
    }

    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The fragment is added with no tag and no back-stack entry, so back from it leaves the
     * activity.
     */
    public void attachKYCRetry() {
        onUpdateTitle(getResources().getString(R.string.kyc_title2));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);

        Fragment convertFragment;
        convertFragment = KYCRetryFragment.newInstance(null);
        fragmentTransaction.replace(R.id.rl_root_main, convertFragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onBackPressed() {
        // The count is nonzero only when some transaction added itself to the back stack;
        // attachKYCRetry does not, so with no entries the title is left as it is.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Reads the name of the top entry at index count minus one, for example index 1 when
            // there are two entries. That is the entry super.onBackPressed is about to pop, and
            // its name is shown as the title.
            String title = (getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
            onUpdateTitle(title);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            // The action-bar home button is handled as a back press, so the title logic in
            // onBackPressed also runs.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
