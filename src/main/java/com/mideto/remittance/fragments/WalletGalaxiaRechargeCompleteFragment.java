/*
 * Shows the result of a successful wallet recharge from the Res_RequestRemittance passed under
 * "rechargeResult". It displays the deposit amount, the fee, and their sum as the amount received.
 * The done button finishes the host activity.
 */
package com.mideto.remittance.fragments;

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

public class WalletGalaxiaRechargeCompleteFragment extends BaseFragment {
    TextView receiveAmount, galaxiaRechargeAmount, fee;

    public static WalletGalaxiaRechargeCompleteFragment newInstance(Bundle args) {
        WalletGalaxiaRechargeCompleteFragment fragment = new WalletGalaxiaRechargeCompleteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_galaxia_recharge_complete, container,
                false);

        receiveAmount = (TextView) view.findViewById(R.id.receive_amount);
        galaxiaRechargeAmount = (TextView) view
                .findViewById(R.id.galaxia_recharge_amount);
        fee = (TextView) view.findViewById(R.id.fee);

        Button done = (Button) view.findViewById(R.id.btn_remittance_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        Res_RequestRemittance rechargeResult = (Res_RequestRemittance) getArguments()
                .getSerializable("rechargeResult");

        // Deposit and fee arrive as strings and are parsed as ints: deposit "50000" and fee
        // "1000", for example, give 51000. A non-numeric or null value throws
        // NumberFormatException.
        int totalAmount = Integer.parseInt(rechargeResult.getDepositAmount())
                + Integer.parseInt(rechargeResult.getFee());
        // The sum is labeled with the deposit currency only, while the fee line below uses the fee
        // currency.
        receiveAmount.setText(HUtils.NumberSetting(totalAmount,
                false) + " " + rechargeResult.getDepositAmountCurrency());
        galaxiaRechargeAmount.setText(HUtils.NumberSetting(rechargeResult.getDepositAmount(),
                false) + " " + rechargeResult.getDepositAmountCurrency());
        fee.setText(
                HUtils.NumberSetting(rechargeResult.getFee(), false) + " " + rechargeResult.getFeeCurrency());

        return view;
    }
}
