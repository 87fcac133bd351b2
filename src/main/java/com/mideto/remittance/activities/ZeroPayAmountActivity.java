/*
 * Hosts ZeroPayAmountFragment in the shared base layout and hands it the launching intent's Wallet
 * extra as a fragment argument. The toolbar hides the menu icon and sends the back icon to
 * onBackPressed.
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
import com.mideto.remittance.fragments.ZeroPayAmountFragment;
import com.mideto.remittance.network.model.BankAccount;

public class ZeroPayAmountActivity extends BaseActivity {
    private TextView titleText;

    ImageView backImage;

    RelativeLayout backShadowLayout;

    private ImageView menuImage;

    public BankAccount selectedAccount;

    /**
     * Sets the title, then replaces whatever is in rl_root_main with a new fragment that slides in
     * from the right. The Wallet value is passed through as it is, and is null if the intent lacks
     * it.
     */
    public void attachFragment() {
        this.onUpdateTitle(getResources().getString(R.string.payment1));
        Bundle args = new Bundle();
        args.putSerializable("Wallet", getIntent().getSerializableExtra("Wallet"));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.replace(R.id.rl_root_main, ZeroPayAmountFragment.newInstance(args), getString(R.string.wallet_send_title)).commit();
    }

    public void init() {
        this.backShadowLayout = (RelativeLayout) findViewById(R.id.rl_back_shadow);
        this.titleText = (TextView) findViewById(R.id.toolbar_title);
        this.backImage = (ImageView) findViewById(R.id.toolbar_back_img);
        this.menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
    }

    /**
     * init must run before attachFragment, because the title is set through titleText.
     */
    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        init();
        // INVISIBLE keeps the menu icon's space in the toolbar layout.
        this.menuImage.setVisibility(View.INVISIBLE);
        this.titleText.setIncludeFontPadding(false);
        this.backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();

            }
        });
        attachFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onUpdateTitle(String title) {
        this.titleText.setText(title);
    }
}
