/*
 * Hosts the service registration's address step alone in rl_root_main and ends through
 * searchAddress, which sends the two address strings back with RESULT_OK and finishes.
 */
package com.mideto.remittance.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.ServiceRegister4Fragment;

/**
 * Address change for the KYC retry: the service registration's address step, whose result goes
 * back to KYCRetryFragment as "addressDetail1" (the English road address) and "addressDetail2"
 * (the details typed).
 */
public class AddressSearchModifyActivity extends BaseActivity {

    private TextView titleView;
    ImageView backImage;
    ImageView menuImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        init();

        titleView.setIncludeFontPadding(false);
        // Runs on every creation; after a restore, replace swaps the restored fragment for a fresh
        // one.
        onShowAddress();
    }

    public void init() {
        titleView = findViewById(R.id.toolbar_title);
        backImage = findViewById(R.id.toolbar_back_img);
        menuImage = findViewById(R.id.toolbar_menu_img);

        // No menu here; back is the only toolbar action.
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

    /**
     * isForeigner false: here the address is required.
     */
    public void onShowAddress() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isForeigner", false);

        String title = getString(R.string.kyc_title2);
        onUpdateTitle(title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // Not on the back stack, so back finishes the activity and the caller gets RESULT_CANCELED
        // with no data, since setResult is called only in searchAddress.
        transaction.replace(R.id.rl_root_main, ServiceRegister4Fragment.newInstance(bundle), title).commit();
    }

    public void searchAddress(String roadAddressEnglish, String addressDetails) {
        Intent intent = new Intent();
        intent.putExtra("addressDetail1", roadAddressEnglish);
        // Both strings are put as given, null included, under the keys the caller reads.
        intent.putExtra("addressDetail2", addressDetails);
        setResult(Activity.RESULT_OK, intent);
        // setResult must come before finish, or the caller would not get this data.
        finish();
    }
}
