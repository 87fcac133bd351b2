/*
 * Hosts the user's receive QR code and a favourite amount screen layered over it. onCreate builds
 * the toolbar, and attachFragment puts WalletMyQRFragment into rl_root_main.
 * attachAddFavoriteAmountFragment adds WalletFavoriteAmountFragment on top with a back stack
 * entry. The launching intent's "Wallet" extra goes into both fragments' arguments. The toolbar
 * title follows the visible fragment through onUpdateTitle and onBackPressed, and setAmount hands
 * a chosen amount to the QR fragment held in qrFragment.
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
import com.mideto.remittance.fragments.WalletFavoriteAmountFragment;
import com.mideto.remittance.fragments.WalletMyQRFragment;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Res_wallet_balance;

public class WalletMyQRActivity extends BaseActivity {



    private TextView titleText;
    private ImageView menuImage;
    ImageView backImage;
    RelativeLayout backShadow;
    /**
     * amount is set by setAmount. selectedAccount and res_wallet_balance are public and are not
     * assigned in this class.
     */
    public String amount;
    public BankAccount selectedAccount;
    public Res_wallet_balance res_wallet_balance;

    /**
     * Created by attachFragment. setAmount dereferences it, so setAmount must not be called before
     * onCreate has run attachFragment.
     */
    WalletMyQRFragment qrFragment;

    public void init(){
        backShadow = (RelativeLayout)findViewById(R.id.rl_back_shadow);
        titleText = (TextView)findViewById(R.id.toolbar_title);
        backImage = (ImageView)findViewById(R.id.toolbar_back_img);
        menuImage = (ImageView)findViewById(R.id.toolbar_menu_img);
    }

    public void attachFragment(){
        onUpdateTitle(getResources().getString(R.string.wallet_qr_title1));


        Bundle extras = new Bundle();
        extras.putSerializable("Wallet",getIntent().getSerializableExtra("Wallet"));
        qrFragment = WalletMyQRFragment.newInstance(extras);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();


        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        // The QR fragment replaces the container without a back stack entry. It is the base the
        // favourite screen returns to, and back from it leaves the activity.
        ft.replace(R.id.rl_root_main, qrFragment, getString(R.string.wallet_qr_title1)).commit();
    }

    /**
     * "favorite" tells the amount screen whether to save the amount as a favourite. The add goes
     * on the back stack named with the title string, so back returns to the QR fragment, and
     * onBackPressed reads that name.
     */
    public void attachAddFavoriteAmountFragment(Boolean isAddAmount) {
        onUpdateTitle(getResources().getString(R.string.wallet_qr_title2));

        Bundle extras = new Bundle();

        extras.putBoolean("favorite",isAddAmount);
        extras.putSerializable("Wallet",getIntent().getSerializableExtra("Wallet"));
        WalletFavoriteAmountFragment walletFavoriteAmountFragment = WalletFavoriteAmountFragment.newInstance(extras);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        ft.add(R.id.rl_root_main, walletFavoriteAmountFragment, getString(R.string.wallet_qr_title2)).addToBackStack(getString(R.string.wallet_qr_title2)).commit();
    }

    /**
     * Before super pops the top back stack entry, the title is set from the name of the entry under
     * it, or to the QR title when none is left. Entry names are the title strings given to
     * addToBackStack.
     */
    @Override
    public void onBackPressed() {
        // 돌아갈 화면의 제목으로 되돌림
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            // For example, with two entries the title becomes the name at index 0, and with one
            // entry it becomes the QR title. With none, the title is left as it is and super
            // closes the activity.
            onUpdateTitle(getSupportFragmentManager()
                    .getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 2).getName());
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            onUpdateTitle(getResources().getString(R.string.wallet_qr_title1));
        }
        super.onBackPressed();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());

        init();
        // INVISIBLE hides the menu icon but keeps its space in the toolbar, unlike GONE.
        menuImage.setVisibility(View.INVISIBLE);
        titleText.setIncludeFontPadding(false);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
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

    public void onUpdateTitle(String title){
        titleText.setText(title);

    }

    public void setAmount(String amount) {
        this.amount = amount;
        qrFragment.setAmountString(amount);
    }
}
