/*
 * Result screen for a failed wallet recharge. It reads a Res_RequestRemittance from the arguments
 * under "rechargeResult" and shows its deposit amount with the deposit currency. It also shows a
 * reason line built from a localized prefix, the server's result message and the result code. The
 * done button closes the host activity.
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

public class WalletRechargeFailFragment extends BaseFragment {

    TextView failReasonText;
    TextView amountText;

    public static WalletRechargeFailFragment newInstance(Bundle bundle) {
        WalletRechargeFailFragment fragment = new WalletRechargeFailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_recharge_fail, container, false);
        failReasonText = view.findViewById(R.id.tv_remittance_result_fail_reason);
        amountText = view.findViewById(R.id.tv_amount);

        Button btnDone = view.findViewById(R.id.btn_remittance_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity ends the recharge flow on this screen.
                getActivity().finish();
            }
        });

        // The arguments must contain this object under "rechargeResult", since both text fields
        // below read from it.
        Res_RequestRemittance rechargeResult = (Res_RequestRemittance) getArguments().getSerializable("rechargeResult");
        // A message M and a code C display as the prefix followed by M, then "(C)" on the next
        // line.
        failReasonText.setText(getString(R.string.str_remittance_result_fail_reason) + rechargeResult.getResultMessage() + "\n(" + rechargeResult.getResultCode() + ")");
        // The deposit amount is formatted by HUtils.NumberSetting, then a space and the deposit
        // currency are appended.
        amountText.setText(HUtils.NumberSetting(rechargeResult.getDepositAmount(), false) + " " + rechargeResult.getDepositAmountCurrency());

        return view;
    }
}
