/*
 * Shows one wallet history entry. It forwards the "history" extra from its launching intent into
 * the arguments of a WalletHistoryDetailFragment and places that fragment in rl_root_main under
 * the shared base layout and toolbar. onCreate runs setContentView, init, the back arrow wiring
 * and attachHistory in that order, as each step uses views that the step before sets up.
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
import com.mideto.remittance.fragments.WalletHistoryDetailFragment;

public class WalletHistoryDetailActivity extends BaseActivity {

    private TextView titleText;
    ImageView menuImage;
    ImageView backImage;


    public void init() {
        titleText = (TextView)findViewById(R.id.toolbar_title);
        backImage = (ImageView)findViewById(R.id.toolbar_back_img);
        menuImage = (ImageView)findViewById(R.id.toolbar_menu_img);

    }

    public void attachHistory(){
        Bundle extras = new Bundle();
        // The extra is passed through as received. If the caller sent none, the fragment's
        // "history" value is null.
        extras.putSerializable("history",getIntent().getSerializableExtra("history"));
        onUpdateTitle(getResources().getString(R.string.wallet_history_detail_title));
        WalletHistoryDetailFragment walletHistoryDetailFragment = WalletHistoryDetailFragment.newInstance(extras);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // The replace has no back stack entry, so back finishes the activity rather than returning
        // to an empty container.
        ft.replace(R.id.rl_root_main, walletHistoryDetailFragment, getString(R.string.wallet_history_detail_title)).commit();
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

    public void onUpdateTitle(String title){
        titleText.setText(title);

    }
}
