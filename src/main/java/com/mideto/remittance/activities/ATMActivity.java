/*
 * Runs a three-step ATM withdrawal inside one container: an entry fragment, then a confirmation
 * fragment, then an OTP fragment are swapped into rl_root_main, and the toolbar title follows
 * whichever step is shown. attachConfirmFragment stores the amount, currency, fee and chosen
 * account in public fields, and attachOTPFragment reads them back, so confirmation must come
 * before the OTP step. Those fields are saved with the instance state so a recreated activity can
 * resume at the step it was showing.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.ATMConfirmFragment;
import com.mideto.remittance.fragments.ATMFragment;
import com.mideto.remittance.fragments.ATMOTPFragment;
import com.mideto.remittance.network.model.BankAccount;

public class ATMActivity extends BaseActivity {
    ImageView backImage;
    RelativeLayout backShadow;
    private TextView titleText;
    private ImageView menuImage;


    /**
     * Withdrawal values set by attachConfirmFragment and read by the OTP step; onSaveInstanceState
     * and onCreate carry them across recreation.
     */
    public int amount;
    public String currency;
    public int fee_atm_withdraw;
    public BankAccount selectedAccount;

    /**
     * Must run after setContentView, and before any onUpdateTitle call, because that method writes
     * to titleText.
     */
    public void init(){
        backShadow = findViewById(R.id.rl_back_shadow);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        backImage = findViewById(R.id.toolbar_back_img);
        menuImage = findViewById(R.id.toolbar_menu_img);
    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());

        init();
        menuImage.setVisibility(View.INVISIBLE);
        titleText.setIncludeFontPadding(false);//커지는 폰트 위아래 잘림 현상 방지

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ATMActivity.this.onBackPressed();

            }
        });

        // Restores the saved values before the fragment check below, because that check depends on
        // selectedAccount.
        if (savedInstanceState != null) {
            amount = savedInstanceState.getInt("amount");
            currency = savedInstanceState.getString("currency");
            fee_atm_withdraw = savedInstanceState.getInt("fee_atm_withdraw");
            Object account = savedInstanceState.getSerializable("selectedAccount");
            // The instanceof test leaves selectedAccount null when nothing, or something other
            // than a BankAccount, was stored.
            if (account instanceof BankAccount) selectedAccount = (BankAccount) account;
        }
        //여기서 어디에 해당하는 프래그먼트인지 지정해주어야 함.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.rl_root_main);
        // Goes back to the first step in three cases: no fragment was restored, it has no tag, or
        // a confirmation fragment came back without its account. Otherwise the restored fragment's
        // tag becomes the title, because each attach method tags its fragment with the step title.
        // For example, a restored OTP step shows atm_title3 again.
        if (current == null || current.getTag() == null || (selectedAccount == null && current instanceof ATMConfirmFragment)) {
            attachFragment();
        } else {
            onUpdateTitle(current.getTag());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("amount", amount);
        outState.putString("currency", currency);
        outState.putInt("fee_atm_withdraw", fee_atm_withdraw);
        outState.putSerializable("selectedAccount", selectedAccount);
    }


    /**
     * Replaces whatever is in the container with the first step and passes on the intent's
     * "Wallet" extra unchanged.
     */
    public void attachFragment(){

        onUpdateTitle(getResources().getString(R.string.atm_title1));
        Bundle bundle = new Bundle();
        bundle.putSerializable("Wallet",getIntent().getSerializableExtra("Wallet"));
        FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, ATMFragment.newInstance(bundle),getString(R.string.atm_title1)).commit();
    }

    /**
     * Keeps the chosen values for the later OTP step and for state saving. The fee reaches the
     * fragment as a string, so 500 becomes "500", while the amount stays an int.
     */
    public void attachConfirmFragment(int amount, String currency,int fee_atm_withdraw, BankAccount selectedAccount){
        this.amount = amount;
        this.currency = currency;
        this.selectedAccount = selectedAccount; //선택된 계좌
        this.fee_atm_withdraw = fee_atm_withdraw;
        onUpdateTitle(getResources().getString(R.string.atm_title2));
        Bundle bundle = new Bundle();
        bundle.putInt("amount",amount);
        bundle.putString("currency",currency);
        bundle.putString("fee_atm_withdraw",""+fee_atm_withdraw);

        FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, ATMConfirmFragment.newInstance(bundle),getString(R.string.atm_title2)).commit();
    }

    /**
     * selectedAccount must be non-null here because its account sequence is read, so
     * attachConfirmFragment or a state restore has to have set it first.
     */
    public void attachOTPFragment(){
        onUpdateTitle(getResources().getString(R.string.atm_title3));
        Bundle bundle = new Bundle();
        bundle.putInt("amount",amount);
        bundle.putString("currency",currency);
        bundle.putString("selectedAccountSeq",selectedAccount.getAccountSeq());
        FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.replace(R.id.rl_root_main, ATMOTPFragment.newInstance(bundle),getString(R.string.atm_title3)).commit();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    public void onUpdateTitle(String _title){
        titleText.setText(_title);
    }
}
