/*
 * Shows the failure screen after a wallet transfer, built from the Res_wallet_toss in the
 * "sendResult" argument. It shows the failure reason and result code, shows the received amount
 * only when one is present, and its button finishes the host activity.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_wallet_toss;
import com.mideto.remittance.utils.HUtils;

public class WalletSendFailFragment extends BaseFragment {
    TextView failReasonText;
    LinearLayout amountLayout;
    TextView amountText;

    public static WalletSendFailFragment newInstance(Bundle bundle) {
        WalletSendFailFragment walletSendFailFragment = new WalletSendFailFragment();
        walletSendFailFragment.setArguments(bundle);
        return walletSendFailFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_send_fail, container, false);
        failReasonText = view.findViewById(R.id.tv_remittance_result_fail_reason);
        amountText = view.findViewById(R.id.tv_amount);
        amountLayout = view.findViewById(R.id.ll_amount);

        Button mButtonOk = view.findViewById(R.id.btn_remittance_done);

        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        Res_wallet_toss sendResult = (Res_wallet_toss) getArguments().getSerializable("sendResult");

        // Builds the prefix string, then the server message, then the code in parentheses on its
        // own line. For example, message "Limit exceeded" and code "E01" give the prefix + "Limit
        // exceeded" + newline + "(E01)".
        failReasonText.setText(getString(R.string.str_remittance_result_fail_reason) + sendResult.getResultMessage()+"\n("+sendResult.getResultCode()+")");

        // When HUtils.isEmptyString reports no amount, the whole amount row is hidden rather than
        // left blank; otherwise the amount is formatted as on the success screen.
        if(HUtils.isEmptyString(sendResult.getToAmount())) {
            amountLayout.setVisibility(View.GONE);
        }else {
            amountText.setText(HUtils.NumberSetting(sendResult.getToAmount(), false) + " "+sendResult.getToCurrency());
        }

        return view;
    }
}
