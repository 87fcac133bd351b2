/*
 * Result screen for a successful wallet recharge. It reads a Res_RequestRemittance from the
 * arguments under "rechargeResult" and shows the deposit amount, formatted by
 * HUtils.NumberSetting, with the deposit currency. The done button closes the host activity.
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

public class WalletRechargeCompleteFragment extends BaseFragment {

    TextView receiveAccountText;
    TextView completeDateText;
    TextView amountText;

    public static WalletRechargeCompleteFragment newInstance(Bundle bundle) {
        WalletRechargeCompleteFragment fragment = new WalletRechargeCompleteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_recharge_complete, container, false);

        receiveAccountText = view.findViewById(R.id.tv_receive_account);
        completeDateText = view.findViewById(R.id.tv_complete_date);
        amountText = view.findViewById(R.id.tv_amount);

        Button btnDone = view.findViewById(R.id.btn_remittance_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity ends the recharge flow on this screen.
                getActivity().finish();
            }
        });

        // The key here is "rechargeResult", unlike the receive screens, and the object type is
        // Res_RequestRemittance.
        Res_RequestRemittance rechargeResult = (Res_RequestRemittance) getArguments().getSerializable("rechargeResult");

        // The deposit amount and deposit currency are shown, not a general transfer amount.
        amountText.setText(HUtils.NumberSetting(rechargeResult.getDepositAmount(), false) + " " + rechargeResult.getDepositAmountCurrency());
        return view;
    }
}
