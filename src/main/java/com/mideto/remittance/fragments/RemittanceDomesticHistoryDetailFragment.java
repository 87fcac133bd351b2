/*
 * Shows the details of one domestic transfer record, read once from the fragment arguments under
 * the key "history" when the view is created: recipient, amount, fee, both bank accounts, and a
 * colored status badge with a date. The done button finishes the host activity.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_domestic_history;
import com.mideto.remittance.utils.HUtils;

public class RemittanceDomesticHistoryDetailFragment extends BaseFragment {
    /**
     * The bundle must carry a serialized Res_domestic_history.Remittance under "history", because
     * onCreateView casts it and reads it directly.
     */
    public static RemittanceDomesticHistoryDetailFragment newInstance(Bundle bundle) {
        RemittanceDomesticHistoryDetailFragment fragment = new RemittanceDomesticHistoryDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private TextView completeDateText;
    private TextView receiveNameText;
    private TextView sendMoneyText;
    private TextView feeText;
    private TextView receiveAccountText;
    private TextView withdrawAccountText;
    private TextView historyStatusText;


    public void initViews(View view) {
        completeDateText = view.findViewById(R.id.tv_complete_date);
        receiveNameText = view.findViewById(R.id.tv_receive_name);
        sendMoneyText = view.findViewById(R.id.tv_send_money);
        feeText = view.findViewById(R.id.tv_fee);
        receiveAccountText = view.findViewById(R.id.tv_receive_account);
        withdrawAccountText = view.findViewById(R.id.tv_withdraw_account);
        historyStatusText = view.findViewById(R.id.tv_history_status);

        Button sendButton = view.findViewById(R.id.btn_done);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remittance_domestic_detail, container, false);
        initViews(view);

        Bundle bundle = getArguments();
        // The record is read only here, when the view is created, after initViews has bound the
        // text views it fills.
        Res_domestic_history.Remittance remittance = (Res_domestic_history.Remittance) bundle.getSerializable("history");

        receiveNameText.setText(remittance.getReceiveAccountHolderName());
        sendMoneyText.setText(HUtils.NumberSetting(remittance.getReceiveAmount(), false));
        feeText.setText(HUtils.NumberSetting(remittance.getFee(),false) + getString(R.string.won));

        String receiveName = "";
        String withdrawName = "";

        // The language code "ko" selects the Korean bank names, and any other language gets the
        // English names.
        if (HUtils.getLanguage(getContext()).equals("ko")) {
            receiveName = remittance.getReceiveBankNameKor();
            withdrawName = remittance.getDepositBankNameKor();
        } else {
            receiveName = remittance.getReceiveBankNameEng();
            withdrawName = remittance.getDepositBankNameEng();
        }

        // The bank name and account number go on two lines, and the withdrawal side is filled from
        // the record's deposit fields.
        receiveAccountText.setText(receiveName + "\n" + remittance.getReceiveAccountNumber());
        withdrawAccountText.setText(withdrawName + "\n" + remittance.getDepositAccountNumber());

        String status = remittance.getStatus();

        // Only the exact string "COMPLETE" counts as success and shows the completion time. Any
        // other status shows the fail badge with the registration date instead.
        if (status.equals("COMPLETE")) {
            historyStatusText.setText(R.string.completed);
            historyStatusText.setBackgroundResource(R.drawable.rectangle_round_1e15ff);
            historyStatusText.setTextColor(Color.parseColor("#1e15ff"));
            completeDateText.setText(remittance.getCompleteDatetime());

        } else {
            historyStatusText.setText(R.string.fail);
            historyStatusText.setBackgroundResource(R.drawable.rectangle_round_e60d5d);
            historyStatusText.setTextColor(Color.parseColor("#e60d5d"));
            completeDateText.setText(remittance.getRegDate());
        }


        return view;
    }
}
