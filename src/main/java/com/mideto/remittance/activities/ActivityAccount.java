package com.mideto.remittance.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.AutoAccountUpdateFragment;
import com.mideto.remittance.fragments.BankAccountAddFragment;
import com.mideto.remittance.fragments.BankAccountHistoryFragment;
import com.mideto.remittance.fragments.BankAccountListFragment;
import com.mideto.remittance.fragments.BankAccountPennyFragment;
import com.mideto.remittance.fragments.BankAccountSetPasswordFragment;
import com.mideto.remittance.fragments.OpenPlatformIntroFragment;
import com.mideto.remittance.fragments.OpenPlatformReAuthFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_open_account;
import com.mideto.remittance.network.model.Res_BankAccountList;
import com.mideto.remittance.network.model.Res_bank_add;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Bank accounts: the list first, then adding an account (deposit check, account password,
 * auto-withdraw registration), the open-banking re-authorisation and an account's history. Every
 * step is put on the back stack over the list, named with the list's title.
 */
public class ActivityAccount extends BaseActivity {

    private TextView titleView;
    ImageView backImage;
    ImageView menuImage;
    TextView subMenuText;

    /**
     * The last non-empty list, kept by BankAccountListFragment for AutoAccountUpdateFragment.
     */
    public Res_BankAccountList mResBankAccountList;
    /**
     * The account the current step works on: the one tapped in the list, or the one just added.
     */
    public BankAccount mSelectedBankAccount;
    /**
     * Bank name and number of the account tapped in the list.
     */
    public String certingAccount;
    /**
     * The first account password entry, kept until the second entry is compared with it.
     */
    public String EN_PW;
    public String ECC_KEY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBarSetting(getWindow());
        init();

        titleView.setIncludeFontPadding(false);

        // The main-account button belongs to the list, so it shows only while no step is stacked
        // over it.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                subMenuText.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });

        onShowBankAccountList();
    }

    @Override
    public void onStart() {
        super.onStart();
        roseingMemberCheck();
    }

    public void init() {
        titleView = findViewById(R.id.toolbar_title);
        backImage = findViewById(R.id.toolbar_back_img);
        menuImage = findViewById(R.id.toolbar_menu_img);
        subMenuText = findViewById(R.id.toolbar_sub_menu_img);

        menuImage.setVisibility(View.GONE);
        subMenuText.setText(R.string.title_main_account);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The top entry is named with the title of the screen shown after it is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            onUpdateTitle(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
        }
        super.onBackPressed();
    }

    public void onUpdateTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The toolbar's main-account button; BankAccountListFragment sets what it opens.
     */
    public void setMainOnClick(View.OnClickListener listener) {
        subMenuText.setOnClickListener(listener);
    }

    /**
     * Shows the list again: popping the stacked steps brings it back, and its onStart loads the
     * accounts again. With nothing stacked a new list replaces the current one.
     */
    public void onShowBankAccountList() {
        String title = getString(R.string.str_title_account);
        onUpdateTitle(title);

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.rl_root_main, BankAccountListFragment.newInstance(new Bundle()), title).commit();
    }

    public void onShowBankAccountAdd() {
        attachStep(BankAccountAddFragment.newInstance(new Bundle()), getString(R.string.str_title_account), true);
    }

    public void onShowAutoAccountUpdate() {
        attachStep(AutoAccountUpdateFragment.newInstance(new Bundle()), getString(R.string.str_title_account), true);
    }

    public void onShowBankAccountHistory(BankAccount account) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BankAccount", account);
        attachStep(BankAccountHistoryFragment.newInstance(bundle), getString(R.string.account_history), true);
    }

    /**
     * fromList is true when the account was tapped in the list, false when the step follows the
     * add form.
     */
    public void onShowBankAccountPenny(boolean fromList) {
        attachStep(BankAccountPennyFragment.newInstance(new Bundle()), getString(R.string.str_title_account), fromList);
    }

    /**
     * fromList is true when the account was tapped in the list, false when the step follows the
     * deposit check.
     */
    public void onShowBankAccountSetPassword(boolean fromList) {
        attachStep(BankAccountSetPasswordFragment.newInstance(new Bundle()), getString(R.string.str_title_account), fromList);
    }

    /**
     * from names the screen that asks: the list passes "OpenPlatformIntroFragment", the account
     * password step "BankAccountSetPasswordFragment".
     */
    public void onShowOpenPlatformIntro(String from, boolean isWithdrawRegister, boolean isBio) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBio", isBio);
        attachStep(OpenPlatformIntroFragment.newInstance(bundle, isWithdrawRegister), getString(R.string.str_title_account),
                !"BankAccountSetPasswordFragment".equals(from));
    }

    /**
     * Stacked over the auto-account update screen, which it returns to when done.
     */
    public void onShowOpenPlatformReAuth() {
        attachStep(OpenPlatformReAuthFragment.newInstance(new Bundle()), getString(R.string.str_title_account), true);
    }

    /**
     * Turns on auto-withdraw for the selected account, then shows the list again.
     */
    public void onShowOpenPlatformRegister() {
        Call<Res_bank_add> call = RestClient.getService(this, getApp()).onAddOpenplatformAccount(mSelectedBankAccount.getAccountSeq(), new Req_open_account());
        Server.sendCore(this, call, new CallbackListener<Res_bank_add>() {
            @Override
            public void onResponse(Call<Res_bank_add> call, Response<Res_bank_add> response) {
                Toast.makeText(ActivityAccount.this, getString(R.string.str_tst_account_content60), Toast.LENGTH_SHORT).show();
                onShowBankAccountList();
            }

            @Override
            public void onFailure(Call<Res_bank_add> call, Response<Res_bank_add> response) {

            }
        });
    }

    /**
     * A step reached from an earlier step (fromList false) takes that step's place: the stack is
     * popped back to the list first, so back never returns to a step already sent to the server.
     * The pop and the new step run in one reordered batch, so the list in between is not started
     * (it would load the accounts for nothing).
     */
    private void attachStep(Fragment fragment, String title, boolean fromList) {
        if (!fromList) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        String backTitle = getString(R.string.str_title_account);
        onUpdateTitle(title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.rl_root_main, fragment, title).addToBackStack(backTitle).commit();
    }
}
