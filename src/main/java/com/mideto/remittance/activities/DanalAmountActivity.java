/*
 * Shows one amount-entry fragment inside the shared base layout. onCreate sets the layout and
 * title bar, binds the toolbar views through init, hides the menu icon and routes the back arrow
 * to onBackPressed, then attaches the fragment. init must run before attachAmountFragment, because
 * the title update writes to titleText. The "Wallet" extra from the launching intent is passed to
 * the fragment unchanged.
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
import com.mideto.remittance.fragments.DanalAmountFragment;
import com.mideto.remittance.network.model.BankAccount;

public class DanalAmountActivity extends BaseActivity {
    private TextView titleText;
    /*
     * General Variables
     */
    ImageView backButton;
    private ImageView menuButton;
    RelativeLayout shadowLayout;
    public BankAccount selectedAccount;

    public void attachAmountFragment() {
        onUpdateTitle(getResources().getString(R.string.recharge_danal));
        Bundle b = new Bundle();
        // Whatever the caller put under "Wallet" is forwarded as is; if the extra is absent,
        // getSerializableExtra returns null and the fragment receives null under that key.
        b.putSerializable("Wallet", getIntent().getSerializableExtra("Wallet"));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // replace is not added to the back stack, so this fragment is the base screen and a back
        // press leaves the activity.
        ft.replace(R.id.rl_root_main, DanalAmountFragment.newInstance(b), getString(R.string.recharge_danal)).commit();
    }

    public void init(){
        shadowLayout = (RelativeLayout) findViewById(R.id.rl_back_shadow);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        backButton = (ImageView) findViewById(R.id.toolbar_back_img);
        menuButton = (ImageView) findViewById(R.id.toolbar_menu_img);
    }
    /**
     * call life cycle onCreate() method
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        init();

        // INVISIBLE rather than GONE keeps the icon's space in the toolbar, so the title position
        // does not shift.
        menuButton.setVisibility(View.INVISIBLE);
        titleText.setIncludeFontPadding(false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        attachAmountFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onUpdateTitle(String title) {
        titleText.setText(title);
    }
}
