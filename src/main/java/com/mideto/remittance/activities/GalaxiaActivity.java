/*
 * Shows a convenience-store recharge fragment under the shared base layout. onCreate sets the
 * title bar, binds the toolbar, hides the menu icon, wires back to onBackPressed and then attaches
 * the fragment. The amount and fee come from int intent extras and are passed to the fragment in a
 * bundle. The fragment is the base screen with no back-stack entry.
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
import com.mideto.remittance.fragments.GalaxiaFragment;
import com.mideto.remittance.network.model.BankAccount;

public class GalaxiaActivity extends BaseActivity {
    private TextView titleText;
    /*
     * General Variables
     */
    ImageView backButton;
    private ImageView menuButton;
    RelativeLayout shadowLayout;
    public BankAccount selectedAccount;

    public void attachBarcodeFragment() {

        onUpdateTitle(getResources().getString(R.string.recharge_convenience_store));
        Bundle b = new Bundle();
        // A missing "amount" extra becomes 0. putSerializable boxes the int as an Integer, so the
        // fragment must read it as a serializable value, not through getInt.
        b.putSerializable("amount", getIntent().getIntExtra("amount", 0));
        // The fee follows the same rule: for example, an intent without "cvs_fee_amt" gives the
        // fragment an Integer 0.
        b.putSerializable("cvs_fee_amt", getIntent().getIntExtra("cvs_fee_amt", 0));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // replace with no back stack, so back leaves the activity directly.
        ft.replace(R.id.rl_root_main, GalaxiaFragment.newInstance(b), getString(R.string.recharge_convenience_store)).commit();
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

        // INVISIBLE keeps the menu icon's space so the title stays in place.
        menuButton.setVisibility(View.INVISIBLE);
        titleText.setIncludeFontPadding(false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        attachBarcodeFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onUpdateTitle(String title) {
        titleText.setText(title);
    }
}
