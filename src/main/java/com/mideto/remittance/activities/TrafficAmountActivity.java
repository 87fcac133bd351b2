/*
 * Hosts the two recharge steps, amount entry and confirmation, in one container. Both steps
 * receive the "Req_traffic_charge" extra from the launching intent, and the confirmation step also
 * receives the entered amount and the chosen bank account. On a fresh start the amount screen is
 * attached. On recreation only the title is restored, because the fragment manager brings back the
 * fragment that was showing.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.TrafficAmountConfirmFragment;
import com.mideto.remittance.fragments.TrafficAmountFragment;
import com.mideto.remittance.network.model.BankAccount;

public class TrafficAmountActivity extends BaseActivity {

    private TextView titleView;

    ImageView backImage, menuImage;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        titleBarSetting(getWindow());
        init();

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // When savedInstanceState is present, attaching again would replace the restored fragment,
        // which could be the confirmation step, with a new amount screen.
        if (savedInstanceState == null) {
            attachAmount();
        } else {
            onUpdateTitle(getResources().getString(R.string.traffic_card_recharge));
        }

    }


    public void attachAmount() {

        Bundle bundle = new Bundle();
        // The intent extra is forwarded under the same key; if it is absent, getSerializableExtra
        // returns null and null is stored.
        bundle.putSerializable("Req_traffic_charge", getIntent().getSerializableExtra("Req_traffic_charge"));

        Fragment fragment = TrafficAmountFragment.newInstance(bundle);

        String title = getResources().getString(R.string.traffic_card_recharge);

        onUpdateTitle(title);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, fragment, getString(R.string.traffic_card_recharge)).commit();

    }


    /**
     * Swaps in the confirmation screen with the amount text as "amount", the chosen account, and
     * the same intent extra the amount screen received.
     */
    public void attachAmountConfirm(String krw, BankAccount selectedAccount) {

        Bundle bundle = new Bundle();
        bundle.putString("amount", krw);

        bundle.putSerializable("selectedAccount", selectedAccount);

        bundle.putSerializable("Req_traffic_charge", getIntent().getSerializableExtra("Req_traffic_charge"));

        Fragment fragment = TrafficAmountConfirmFragment.newInstance(bundle);

        String title = getResources().getString(R.string.traffic_card_recharge);

        onUpdateTitle(title);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // The title and tag stay the same as on the amount step, so the toolbar text does not
        // change between the two steps.
        ft.replace(R.id.rl_root_main, fragment, getString(R.string.traffic_card_recharge)).commit();

    }


    public void init() {

        titleView = (TextView) findViewById(R.id.toolbar_title);
        backImage = (ImageView) findViewById(R.id.toolbar_back_img);

        menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
        menuImage.setVisibility(View.GONE);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }


}
