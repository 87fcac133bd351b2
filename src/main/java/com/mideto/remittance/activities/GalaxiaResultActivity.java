/*
 * Shows the outcome of a convenience-store recharge. onCreate reads the serialized "Res_cvs" extra
 * into res_cvs. attachFragment then copies its result code, message, amount, currency, fee and fee
 * currency into a Res_RequestRemittance, and shows the success fragment when the code is the
 * string "0" or the fail fragment otherwise. Both fragments receive that object under the
 * "rechargeResult" key. When the activity is destroyed for any reason other than a configuration
 * change, it starts MainActivity, so leaving this screen leads back to the main screen.
 */
package com.mideto.remittance.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseActivity;
import com.mideto.remittance.fragments.WalletGalaxiaRechargeCompleteFragment;
import com.mideto.remittance.fragments.WalletGalaxiaRechargeFailFragment;
import com.mideto.remittance.network.model.Res_RequestRemittance;
import com.mideto.remittance.network.model.Res_cvs;
import com.mideto.remittance.utils.HLog;

public class GalaxiaResultActivity extends BaseActivity {

    private TextView toolbarTitle;

    RelativeLayout backShadow;
    ImageView backImage;
    /**
     * Assigned in onCreate from the intent extra just before attachFragment reads it.
     */
    public Res_cvs res_cvs;

    /**
     * Same transaction as attachSuccessFragment except for the fragment class. It replaces the
     * container contents without adding a back-stack entry.
     */
    public void attachFailFragment(Res_RequestRemittance rechargeResult) {
        onUpdateTitle(getResources().getString(R.string.wallet_recharge_result));

        Bundle args = new Bundle();
        args.putSerializable("rechargeResult", rechargeResult);

        FragmentManager fragmentManager = getSupportFragmentManager();
        WalletGalaxiaRechargeFailFragment fragment = WalletGalaxiaRechargeFailFragment.newInstance(args);
        String tag = getString(R.string.wallet_recharge_result);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        fragmentTransaction.replace(R.id.rl_root_main, fragment, tag).commit();
    }

    public void attachFragment() {
        Bundle args = new Bundle();
        args.putSerializable("Res_atm", res_cvs);
        if (res_cvs != null) {
            HLog.d("res_atm", res_cvs.getResultCode() + "");
        }

        // Maps the store response onto the result type that both result fragments read. For
        // example, a response with result code "0" leads to attachSuccessFragment. Any other code,
        // including null, leads to attachFailFragment, because "0".equals(null) returns false
        // instead of throwing.
        Res_RequestRemittance res_requestRemittance = new Res_RequestRemittance();

        res_requestRemittance.setResultCode(res_cvs.getResultCode());
        res_requestRemittance.setResultMessage(res_cvs.getResultMessage());
        res_requestRemittance.setDepositAmount(res_cvs.getAmount());
        res_requestRemittance.setDepositAmountCurrency(res_cvs.getCurrency());
        res_requestRemittance.setFee(res_cvs.getFeeAmount());
        res_requestRemittance.setFeeCurrency(res_cvs.getFeeCurrency());

        if ("0".equals(res_requestRemittance.getResultCode()))
            attachSuccessFragment(res_requestRemittance);
        else
            attachFailFragment(res_requestRemittance);
    }

    public void init() {
        backShadow = (RelativeLayout) findViewById(R.id.rl_back_shadow);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        backImage = (ImageView) findViewById(R.id.toolbar_back_img);
    }

    public void onUpdateTitle(String title) {
        toolbarTitle.setText(title);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_close);

        titleBarSetting(getWindow());

        init();

        toolbarTitle.setIncludeFontPadding(false);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must be assigned before attachFragment, which dereferences res_cvs to build the result.
        res_cvs = (Res_cvs) getIntent().getSerializableExtra("Res_cvs");
        attachFragment();
    }

    public void attachSuccessFragment(Res_RequestRemittance rechargeResult) {
        onUpdateTitle(getResources().getString(R.string.wallet_recharge_result));

        Bundle args = new Bundle();
        args.putSerializable("rechargeResult", rechargeResult);

        FragmentManager fragmentManager = getSupportFragmentManager();
        WalletGalaxiaRechargeCompleteFragment fragment = WalletGalaxiaRechargeCompleteFragment.newInstance(args);
        String tag = getString(R.string.wallet_recharge_result);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.leave_to_left, R.anim.enter_from_right_back, R.anim.leave_to_left_back);
        fragmentTransaction.replace(R.id.rl_root_main, fragment, tag).commit();
    }

    /**
     * Before the default back handling, restores the toolbar title from the name of the top
     * back-stack entry. The fragments attached here are not added to the back stack, so with only
     * them the count is zero and the title stays as it was set.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry backEntry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
            String str = backEntry.getName();
            onUpdateTitle(str);
        }
        getSupportFragmentManager().getBackStackEntryCount();
        super.onBackPressed();
    }

    /**
     * isChangingConfigurations keeps a rotation, which destroys and recreates the activity, from
     * launching MainActivity. CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity
     * in the task and drops the activities above it, instead of stacking a new copy.
     */
    @Override
    protected void onDestroy() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!isChangingConfigurations())
            startActivity(intent);
        super.onDestroy();
    }
}
