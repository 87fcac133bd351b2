/*
 * Result screen for a failed wallet receive. It reads a Res_wallet_receive from the arguments
 * under "Res_wallet_receive" and shows its amount with the currency. It also shows a reason line
 * made from a localized prefix, the server's result message and the result code. The done button
 * closes the host activity.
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
import com.mideto.remittance.network.model.Res_wallet_receive;
import com.mideto.remittance.utils.HUtils;

public class WalletReceiveFailFragment extends BaseFragment {

    TextView failReasonText;
    TextView amountText;

    public static WalletReceiveFailFragment newInstance(Bundle bundle) {
        WalletReceiveFailFragment fragment = new WalletReceiveFailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_receive_fail, container, false);

        failReasonText = view.findViewById(R.id.tv_remittance_result_fail_reason);
        amountText = view.findViewById(R.id.receive_amount);

        Button btnDone = view.findViewById(R.id.btn_remittance_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity ends the receive flow instead of returning to an earlier
                // step.
                getActivity().finish();
            }
        });

        // The arguments must contain this object under exactly this key, since both text fields
        // below read from it.
        Res_wallet_receive res_wallet_receive = (Res_wallet_receive) getArguments().getSerializable("Res_wallet_receive");
        amountText.setText(HUtils.NumberSetting(res_wallet_receive.getAmount(), false) + " " + res_wallet_receive.getCurrency());
        // A message M and a code C display as the prefix followed by M, then "(C)" on the next
        // line.
        failReasonText.setText(getString(R.string.str_remittance_result_fail_reason) + res_wallet_receive.getResultMessage() + "\n(" + res_wallet_receive.getResultCode() + ")");

        return view;
    }
}
