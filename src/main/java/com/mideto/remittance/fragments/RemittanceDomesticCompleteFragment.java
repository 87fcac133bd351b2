/*
 * Final screen after a domestic transfer. onCreateView reads a Res_account_number from the
 * "Res_account_number" argument and shows the amount in won, the receiving bank name and account
 * number, and the completion time. The done button finishes the host activity rather than popping
 * the fragment.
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
import com.mideto.remittance.network.model.Res_account_number;
import com.mideto.remittance.utils.HUtils;

public class RemittanceDomesticCompleteFragment extends BaseFragment {
    // ui
    TextView receiveAccountText;
    TextView completeDateText;
    TextView amountText;

    public RemittanceDomesticCompleteFragment() {
    }

    /**
     * The Bundle must carry a serializable Res_account_number under the key "Res_account_number",
     * which onCreateView casts and reads.
     */
    public static RemittanceDomesticCompleteFragment newInstance(Bundle args) {
        RemittanceDomesticCompleteFragment fragment = new RemittanceDomesticCompleteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_remittance_domestic_complete, container, false);

        receiveAccountText = v.findViewById(R.id.tv_receive_account);
        completeDateText = v.findViewById(R.id.tv_complete_date);
        amountText = v.findViewById(R.id.tv_amount);

        Button doneButton = v.findViewById(R.id.btn_remittance_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole host activity, closing the transfer flow, not just this
                // fragment.
                getActivity().finish();
            }
        });

        Res_account_number res = (Res_account_number) getArguments().getSerializable("Res_account_number");

        String bankName;
        // Uses the Korean bank name when the app language is "ko", otherwise the English name.
        if(HUtils.getLanguage(getContext()).equals("ko")){
            bankName = res.getReceiveBankNameKor();
        }else{
            bankName = res.getReceiveBankNameEng();
        }
        // HUtils.NumberSetting formats the amount, and the won string is appended after it.
        amountText.setText(HUtils.NumberSetting(res.getAmount(), false) + getString(R.string.won));
        // The bank name and account number go on two lines of the same text view.
        receiveAccountText.setText(bankName + "\n" + res.getReceiveAccountNumber());
        // The completion time is shown as the server sent it.
        completeDateText.setText(res.getCompleteDatetime());


        return v;
    }
}
