/*
 * Shows the result of a completed traffic card charge, reading everything from the
 * Req_traffic_confirm argument. It shows the balance from getBalance and the one from
 * getCurrentBalance, each with the currency label, plus the transaction seq and the card number.
 * Done closes the hosting activity.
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
import com.mideto.remittance.network.model.Req_traffic_confirm;
import com.mideto.remittance.utils.HUtils;

public class TrafficCompleteFragment extends BaseFragment {

    public static TrafficCompleteFragment newInstance(Bundle args) {
        TrafficCompleteFragment fragment = new TrafficCompleteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    TextView amountText, currentAmountText, transactionSeqText, cardNumberText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_traffic_complete, container, false);
        Button doneButton = v.findViewById(R.id.btn_done);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The arguments must carry a Req_traffic_confirm under this key, as set through
        // newInstance. The two amounts are grouped and followed by a space and the currency label.
        Req_traffic_confirm data = (Req_traffic_confirm)getArguments().getSerializable("Req_traffic_confirm");

        amountText = v.findViewById(R.id.amount);
        currentAmountText = v.findViewById(R.id.current_amount);
        transactionSeqText = v.findViewById(R.id.traffic_transaction_seq);
        cardNumberText = v.findViewById(R.id.card_number);

        amountText.setText(HUtils.NumberSetting(data.getBalance(), false) + " " + getString(R.string.won));
        currentAmountText.setText(HUtils.NumberSetting(data.getCurrentBalance(), false) + " " + getString(R.string.won));
        transactionSeqText.setText(data.getTrafficCardTransactionSeq());
        cardNumberText.setText(data.getTrafficCardNumber());

        return v;
    }
}
