/*
 * Shows the deposit instructions for a remittance request passed in the arguments under
 * "res_RequestRemittance". onCreateView binds every view, reads that response and calls init to
 * fill them. When the response is null, init shows a toast and returns to MainActivity. The next
 * button asks for confirmation, then also returns to MainActivity on a cleared stack.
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
import com.mideto.remittance.activities.RemittanceResultActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_RequestRemittance;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;

import java.math.BigDecimal;

public class FragRemittanceVirtualAccount extends BaseFragment implements View.OnClickListener {

    private Button nextButton;

    private TextView depositFromView, accountNumberView, depositToView, depositAccountNumberView, accountHolderNameView, depositAmountView, validUntilView;
    /**
     * Hint views hold the secondary line under each main value: the English bank name, a fixed
     * holder hint, and the fee text.
     */
    private TextView depositToHintView, accountHolderHintView, depositAmountHintView;

    /**
     * Read from the arguments in onCreateView; null means there is nothing to display.
     */
    Res_RequestRemittance remittanceResponse;

    /**
     * Assumes the host is RemittanceResultActivity; any other host throws ClassCastException.
     */
    private RemittanceResultActivity getResultActivity() {
        return (RemittanceResultActivity) getActivity();
    }

    public static FragRemittanceVirtualAccount newInstance(Bundle args) {
        FragRemittanceVirtualAccount fragment = new FragRemittanceVirtualAccount();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after the views are bound, because every branch writes to them; onCreateView calls
     * it only after all findViewById calls.
     */
    public void init() {
        if(remittanceResponse!=null) {
            // A UI language of "ko" shows the Korean bank name; any other language shows the
            // English name.
            if(HUtils.getLanguage(getResultActivity()).equals("ko"))
                depositFromView.setText(remittanceResponse.getBankNameKor());
            else
                depositFromView.setText(remittanceResponse.getBankNameEng());

            accountNumberView.setText(remittanceResponse.getAccountNumber());

            // The deposit-to bank always shows the Korean name in the main view and the English
            // name in the hint, whatever the UI language.
            depositToView.setText(remittanceResponse.getDepositBankNameKor());
            depositToHintView.setText(remittanceResponse.getDepositBankNameEng());

            depositAccountNumberView.setText(remittanceResponse.getDepositAccountNumber());

            accountHolderNameView.setText(remittanceResponse.getDepositerName());
            accountHolderHintView.setText(getString(R.string.str_hint_send_content77));

            // Amount and currency are shown as the server sent them, joined by a space.
            depositAmountView.setText(remittanceResponse.getDepositAmount() + " " + remittanceResponse.getDepositAmountCurrency());
            // stripTrailingZeros alone would turn 1500.00 into 1.5E+3; toPlainString then gives
            // 1500, so the fee has no exponent and no trailing zeros.
            BigDecimal fee = new BigDecimal(remittanceResponse.getFee()).stripTrailingZeros();
            String plainFee = fee.toPlainString();

            depositAmountHintView.setText(getString(R.string.str_tv_send_content78) + " " +  plainFee + " " + remittanceResponse.getFeeCurrency());

            validUntilView.setText(remittanceResponse.getDepositUntil());
        }else{
            // Without response data, the screen cannot show anything, so it returns to
            // MainActivity and finishes this activity.
            Toast.makeText(getResultActivity(), getString(R.string.str_tst_send_content79), Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(getResultActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getResultActivity().finish();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Only the dialog's first button navigates away; the second callback does nothing.
                getResultActivity().showDialog("", getString(R.string.str_tv_send_content80), getString(R.string.str_popup_title_done), "", new IDialogOnClickListener() {
                    @Override
                    public void btn1() {
                        Intent intent = new Intent(getResultActivity(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        getResultActivity().finish();
                    }

                    @Override
                    public void btn2() {

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_remi_virtual_account, container, false);
        nextButton = (Button) v.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        depositFromView = (TextView) v.findViewById(R.id.tv_remi_virtual_depositfrom);
        accountNumberView = (TextView) v.findViewById(R.id.tv_remi_virtual_accountnumber);
        depositToView = (TextView) v.findViewById(R.id.tv_remi_virtual_depositto);
        depositAccountNumberView = (TextView) v.findViewById(R.id.tv_remi_virtual_depositaccountnumber);

        accountHolderNameView = (TextView) v.findViewById(R.id.tv_remi_virtual_accountholdername);
        depositAmountView = (TextView) v.findViewById(R.id.tv_remi_virtual_despositamount);
        validUntilView = (TextView) v.findViewById(R.id.tv_remi_virtual_vailduntil);

        depositToHintView = (TextView) v.findViewById(R.id.tv_remi_virtual_depositto_hint);
        accountHolderHintView = (TextView) v.findViewById(R.id.tv_remi_virtual_accountholdername_hint);
        depositAmountHintView = (TextView) v.findViewById(R.id.tv_remi_virtual_despositamount_hint);

        // Requires arguments set through newInstance; the response must be Serializable under this
        // exact key.
        remittanceResponse = (Res_RequestRemittance)getArguments().getSerializable("res_RequestRemittance");
        init();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        getResultActivity().fragmentEventTracking(getResultActivity(), this);
    }

}
