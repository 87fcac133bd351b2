/*
 * Hosts the wallet history list. onCreate inflates the shared base layout, init looks up the
 * toolbar views, the back arrow is wired to onBackPressed, and attachHistory puts a
 * WalletHistoryFragment into rl_root_main. init must run after setContentView, since it reads
 * views from that layout.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.WalletHistoryFragment;

public class WalletHistoryActivity extends BaseActivity {

    private TextView titleText;
    ImageView menuImage;
    ImageView backImage;


    public void init() {
        titleText = (TextView)findViewById(R.id.toolbar_title);
        backImage = (ImageView)findViewById(R.id.toolbar_back_img);
        menuImage = (ImageView)findViewById(R.id.toolbar_menu_img);
        menuImage.setVisibility(View.GONE);
    }

    public void attachHistory(){

        onUpdateTitle(getResources().getString(R.string.wallet_history_title));

        // The fragment gets no arguments. It replaces whatever is in rl_root_main without a back
        // stack entry, so back leaves the activity.
        WalletHistoryFragment walletHistoryFragment = WalletHistoryFragment.newInstance(null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, walletHistoryFragment, getString(R.string.wallet_history_title)).commit();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());

        init();

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        attachHistory();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Needs init to have run first; otherwise titleText is still null.
     */
    public void onUpdateTitle(String title){
        titleText.setText(title);

    }
}
