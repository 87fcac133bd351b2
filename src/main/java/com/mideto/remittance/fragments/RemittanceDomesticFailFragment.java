/*
 * Shows the result of a failed domestic remittance: the receiving bank and account, the amount,
 * the date and the failure reason. All values come from a Res_account_number object stored in the
 * arguments Bundle. The done button closes the host activity.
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
import com.mideto.remittance.network.model.Res_account_number;
import com.mideto.remittance.utils.HUtils;

public class RemittanceDomesticFailFragment extends BaseFragment {

    public static RemittanceDomesticFailFragment newInstance(Bundle arguments) {
        RemittanceDomesticFailFragment fragment = new RemittanceDomesticFailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    TextView receiveAccountView;
    TextView completeDateView;
    TextView amountView;
    TextView failReasonView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remittance_domestic_fail, container, false);

        receiveAccountView = (TextView) view.findViewById(R.id.tv_receive_account);
        completeDateView = (TextView) view.findViewById(R.id.tv_complete_date);
        failReasonView = (TextView) view.findViewById(R.id.tv_remittance_result_fail_reason);
        amountView = (TextView) view.findViewById(R.id.tv_amount);

        ((Button) view.findViewById(R.id.btn_remittance_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        Res_account_number res_account_number = (Res_account_number) getArguments().getSerializable("Res_account_number");
        // Without the argument, the views keep whatever text the layout gives them.
        if (res_account_number != null) {
            // A Korean bank name is used only when the app language is exactly "ko"; every other
            // language gets the English name.
            String bankName = HUtils.getLanguage(getContext()).equals("ko") ? res_account_number.getReceiveBankNameKor() : res_account_number.getReceiveBankNameEng();
            amountView.setText(HUtils.NumberSetting(res_account_number.getAmount(), false) + getString(R.string.won));
            receiveAccountView.setText(bankName + "\n" + res_account_number.getReceiveAccountNumber());
            completeDateView.setText(res_account_number.getRegDate());
            // The server's message is appended to the fixed fail-reason label, and the result code
            // follows on the next line in parentheses.
            failReasonView.setText(getString(R.string.str_remittance_result_fail_reason) + res_account_number.getResultMessage() + "\n(" + res_account_number.getResultCode() + ")");
        }

        return view;
    }
}
