/*
 * Result screen for a successful wallet receive. It reads a Res_wallet_receive from the arguments
 * under "Res_wallet_receive" and shows its formatted amount followed by the currency. The done
 * button closes the host activity.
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
import com.mideto.remittance.network.model.Res_wallet_receive;
import com.mideto.remittance.utils.HUtils;

public class WalletReceiveCompleteFragment extends BaseFragment {

    TextView receiveAccountText;
    TextView completeDateText;
    TextView amountText;

    public static WalletReceiveCompleteFragment newInstance(Bundle bundle) {
        WalletReceiveCompleteFragment fragment = new WalletReceiveCompleteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_receive_complete, container, false);

        receiveAccountText = view.findViewById(R.id.tv_receive_account);
        completeDateText = view.findViewById(R.id.tv_complete_date);
        amountText = view.findViewById(R.id.tv_amount);

        Button btnDone = view.findViewById(R.id.btn_remittance_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity, rather than removing this fragment, ends the whole
                // receive flow on this screen.
                getActivity().finish();
            }
        });

        // The arguments must contain this object under exactly this key; a null result would fail
        // on the getAmount call below.
        Res_wallet_receive res_wallet_receive = (Res_wallet_receive) getArguments().getSerializable("Res_wallet_receive");
        // The amount goes through HUtils.NumberSetting, then a space and the currency code are
        // appended.
        amountText.setText(HUtils.NumberSetting(res_wallet_receive.getAmount(), false) + " " + res_wallet_receive.getCurrency());
        return view;
    }

}
