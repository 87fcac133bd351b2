/*
 * Shows the virtual-account deposit details returned for a wallet recharge request, then leads the
 * user back to the main screen. onCreateView binds all text views, reads the Res_RequestRemittance
 * from the "rechargeResult" argument and calls init. init either fills the views or, when the
 * result is null, shows a toast and leaves for MainActivity. The next button opens a one-button
 * dialog whose confirm also returns to MainActivity. The host must be a WalletRechargeActivity,
 * which also supplies showDialog and event tracking.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.activities.WalletRechargeActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_RequestRemittance;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

public class WalletRechargeVirtualAccount extends BaseFragment implements View.OnClickListener {

    private Button nextButton;
    private TextView depositFromText, accountNumberText, depositToBankText, depositAccountNumberText, depositerNameText,
            depositAmountText, validUntilText, depositToHintText, depositerNameHintText;

    /**
     * Read from the arguments in onCreateView before init runs; null means there are no details to
     * show.
     */
    Res_RequestRemittance rechargeResult;

    private WalletRechargeActivity getRechargeActivity() {
        return (WalletRechargeActivity) getActivity();
    }

    // newInstance constructor for creating fragment with arguments
    public static WalletRechargeVirtualAccount newInstance(Bundle bundle) {
        WalletRechargeVirtualAccount chargeVirtualAccount = new WalletRechargeVirtualAccount();
        chargeVirtualAccount.setArguments(bundle);
        return chargeVirtualAccount;
    }

    /**
     * Must run after onCreateView binds the views, since each branch either sets their text or
     * leaves the screen.
     */
    public void init(){

        if (rechargeResult != null) {
            // Only the language code "ko" selects the Korean bank name; any other code shows the
            // English name.
            if (HUtils.getLanguage(getRechargeActivity()).equals("ko")) {
                depositFromText.setText(rechargeResult.getBankNameKor());
            } else {
                depositFromText.setText(rechargeResult.getBankNameEng());
            }
            accountNumberText.setText(rechargeResult.getAccountNumber());
            // The destination bank always shows its Korean name in the main text and its English
            // name in the hint, whatever the language.
            depositToBankText.setText(rechargeResult.getDepositBankNameKor());
            depositToHintText.setText(rechargeResult.getDepositBankNameEng());
            depositAccountNumberText.setText(rechargeResult.getDepositAccountNumber());
            depositerNameText.setText(rechargeResult.getDepositerName());
            depositerNameHintText.setText(getString(R.string.str_hint_send_content77));
            // Amount and currency are joined by one space, so "50000" and "KRW" give "50000 KRW";
            // the amount is shown as received, with no number formatting.
            depositAmountText.setText(rechargeResult.getDepositAmount() + " "+ rechargeResult.getDepositAmountCurrency());
            validUntilText.setText(rechargeResult.getDepositUntil());
        } else {
            // With no result, the user sees a toast and is sent to MainActivity. CLEAR_TOP with
            // SINGLE_TOP reuses an existing MainActivity and drops the screens above it, and
            // finishing the host closes the recharge flow.
            Toast.makeText(getRechargeActivity(), getString(R.string.str_tst_send_content79), Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(getRechargeActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getRechargeActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_next:
                // The empty second label leaves only the done button in use, and its btn2 runs no
                // action.
                getRechargeActivity().showDialog("", getString(R.string.recharge_virtual), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                    @Override
                    public void btn1() {
                        Intent intent = new Intent(getRechargeActivity(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        getRechargeActivity().finish();
                    }

                    @Override
                    public void btn2() {
                    }
                });

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout
        View view = inflater.inflate(R.layout.fragment_wallet_recharge_virtual_account, container, false);

        nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        depositFromText = view.findViewById(R.id.tv_remi_virtual_depositfrom);
        accountNumberText = view.findViewById(R.id.tv_remi_virtual_accountnumber);
        depositToBankText = view.findViewById(R.id.tv_remi_virtual_depositto);
        depositAccountNumberText = view.findViewById(R.id.tv_remi_virtual_depositaccountnumber);
        depositerNameText = view.findViewById(R.id.tv_remi_virtual_accountholdername);
        depositAmountText = view.findViewById(R.id.tv_remi_virtual_despositamount);
        validUntilText = view.findViewById(R.id.tv_remi_virtual_vailduntil);
        depositToHintText = view.findViewById(R.id.tv_remi_virtual_depositto_hint);
        depositerNameHintText = view.findViewById(R.id.tv_remi_virtual_accountholdername_hint);

        rechargeResult = (Res_RequestRemittance) getArguments().getSerializable("rechargeResult");

        // Called during view creation, so a null result redirects before the view is shown; the
        // view is still returned.
        init();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this screen to the host's tracking each time the fragment starts, not only when
        // it is created.
        getRechargeActivity().fragmentEventTracking(getRechargeActivity(), this);
    }
}
