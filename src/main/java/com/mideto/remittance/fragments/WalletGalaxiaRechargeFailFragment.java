/*
 * Shows a failed wallet recharge from the Res_RequestRemittance passed under "rechargeResult". It
 * displays a failure reason built from the server's message and code, plus the same deposit, fee
 * and total lines as the success screen. The done button finishes the host activity.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_RequestRemittance;
import com.mideto.remittance.utils.HUtils;

public class WalletGalaxiaRechargeFailFragment extends BaseFragment {
    TextView failReasonText, receiveAmount, galaxiaRechargeAmount, fee;

    public static WalletGalaxiaRechargeFailFragment newInstance(Bundle args) {
        WalletGalaxiaRechargeFailFragment fragment = new WalletGalaxiaRechargeFailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_galaxia_recharge_fail, container,
                false);

        failReasonText = (TextView) view
                .findViewById(R.id.tv_remittance_result_fail_reason);
        receiveAmount = (TextView) view.findViewById(R.id.receive_amount);
        galaxiaRechargeAmount = (TextView) view
                .findViewById(R.id.galaxia_recharge_amount);
        fee = (TextView) view.findViewById(R.id.fee);

        Button done = (Button) view.findViewById(R.id.btn_remittance_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the host activity rather than returning to the previous fragment.
                getActivity().finish();
            }
        });

        Res_RequestRemittance rechargeResult = (Res_RequestRemittance) getArguments()
                .getSerializable("rechargeResult");

        // The reason text is the localized prefix followed directly by the result message, then
        // the result code in parentheses on a new line. A null message or code appears as the text
        // "null" through string concatenation.
        failReasonText.setText(getString(R.string.str_remittance_result_fail_reason)
                + rechargeResult.getResultMessage() + "\n(" + rechargeResult.getResultCode() + ")");

        // The total is deposit plus fee even on failure: "30000" and "500", for example, show
        // 30500. Both strings must parse as ints, or NumberFormatException is thrown.
        int totalAmount = Integer.parseInt(rechargeResult.getDepositAmount())
                + Integer.parseInt(rechargeResult.getFee());

        // The total uses the deposit currency, and the fee currency appears only on the fee line.
        receiveAmount.setText(HUtils.NumberSetting(totalAmount,
                false) + " " + rechargeResult.getDepositAmountCurrency());
        galaxiaRechargeAmount.setText(HUtils.NumberSetting(rechargeResult.getDepositAmount(),
                false) + " " + rechargeResult.getDepositAmountCurrency());
        fee.setText(
                HUtils.NumberSetting(rechargeResult.getFee(), false) + " " + rechargeResult.getFeeCurrency());

        return view;
    }
}
