/*
 * Shows the success screen after a wallet transfer. It displays the received amount from the
 * Res_wallet_toss in the "sendResult" argument, formatted by HUtils.NumberSetting and followed by
 * the currency, and its button finishes the host activity.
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
import com.mideto.remittance.network.model.Res_wallet_toss;
import com.mideto.remittance.utils.HUtils;

public class WalletSendCompleteFragment extends BaseFragment{
    TextView    receiveAccountText, completeDateText, amountText;

    public static WalletSendCompleteFragment newInstance(Bundle bundle) {
        WalletSendCompleteFragment walletSendCompleteFragment = new WalletSendCompleteFragment();
        walletSendCompleteFragment.setArguments(bundle);
        return walletSendCompleteFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_send_complete, container, false);
        receiveAccountText = view.findViewById(R.id.tv_receive_account);
        completeDateText = view.findViewById(R.id.tv_complete_date);
        amountText = view.findViewById(R.id.tv_amount);

        Button mButtonOk = view.findViewById(R.id.btn_remittance_done);

        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host closes the host activity and everything it shows, not just
                // this fragment.
                getActivity().finish();
            }
        });

        // Must be present in the arguments; if "sendResult" is missing, this is null and the next
        // line throws.
        Res_wallet_toss sendResult = (Res_wallet_toss) getArguments().getSerializable("sendResult");

        amountText.setText(HUtils.NumberSetting(sendResult.getToAmount(), false) +" "+sendResult.getToCurrency());

        return view;
    }
}
