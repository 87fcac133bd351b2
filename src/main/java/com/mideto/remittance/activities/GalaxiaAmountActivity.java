/*
 * Shows the amount-entry fragment for a convenience-store recharge inside the shared base layout.
 * onCreate inflates the layout and looks up the toolbar views through init. It then hides the menu
 * icon, routes the back icon to the normal back handling and attaches the fragment, handing on the
 * "Wallet" extra this activity received. init must run before onUpdateTitle, because the title
 * view is only assigned in init.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.GalaxiaAmountFragment;
import com.mideto.remittance.network.model.BankAccount;

public class GalaxiaAmountActivity extends BaseActivity {

    private TextView toolbarTitle;

    RelativeLayout backShadow;
    ImageView backImage;
    private ImageView menuImage;
    public BankAccount selectedAccount;

    /**
     * Sets the toolbar title first, then replaces whatever is in the root container with a new
     * fragment, using the same title string as the transaction tag. The transaction adds no
     * back-stack entry, so pressing back leaves the activity instead of returning to a previous
     * fragment.
     */
    public void attachAmountFragment() {
        onUpdateTitle(getResources().getString(R.string.recharge_convenience_store));

        Bundle args = new Bundle();
        args.putSerializable("Wallet", getIntent().getSerializableExtra("Wallet"));

        FragmentManager fragmentManager = getSupportFragmentManager();
        GalaxiaAmountFragment fragment = GalaxiaAmountFragment.newInstance(args);
        String tag = getString(R.string.recharge_convenience_store);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        fragmentTransaction.replace(R.id.rl_root_main, fragment, tag).commit();
    }

    @Override
    public void onStart() { super.onStart(); }

    public void init() {
        backShadow = (RelativeLayout) findViewById(R.id.rl_back_shadow);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        backImage = (ImageView) findViewById(R.id.toolbar_back_img);
        menuImage = (ImageView) findViewById(R.id.toolbar_menu_img);
    }

    public void onUpdateTitle(String title) {
        toolbarTitle.setText(title);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        titleBarSetting(getWindow());

        init();

        // INVISIBLE rather than GONE keeps the icon's layout space, so the toolbar row keeps the
        // same arrangement with the icon hidden.
        menuImage.setVisibility(View.INVISIBLE);
        toolbarTitle.setIncludeFontPadding(false);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        attachAmountFragment();
    }
}
