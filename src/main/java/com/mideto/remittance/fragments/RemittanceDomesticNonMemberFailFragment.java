/*
 * Failure screen for a domestic non-member remittance. It reads the result object from the
 * fragment arguments and shows its amount with the currency, along with the server's failure
 * message and code. The done button finishes the host activity.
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
import com.mideto.remittance.network.model.Res_non_member_remittance;
import com.mideto.remittance.utils.HUtils;

public class RemittanceDomesticNonMemberFailFragment extends BaseFragment {
    TextView receiveAccountText;
    TextView completeDateText;
    TextView failReasonText;
    TextView amountText;

    public static RemittanceDomesticNonMemberFailFragment newInstance(Bundle params) {
        RemittanceDomesticNonMemberFailFragment fragment = new RemittanceDomesticNonMemberFailFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_remittance_domestic_non_member_fail, container, false);

        receiveAccountText = (TextView) root.findViewById(R.id.tv_receive_account);
        completeDateText = (TextView) root.findViewById(R.id.tv_complete_date);
        failReasonText = (TextView) root.findViewById(R.id.tv_remittance_result_fail_reason);
        amountText = (TextView) root.findViewById(R.id.tv_amount);

        Button btnDone = (Button) root.findViewById(R.id.btn_remittance_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // The result is read from the same argument key that the completion screen uses.
        Res_non_member_remittance remittanceResult = (Res_non_member_remittance) getArguments().getSerializable("Res_non_member_remittance");

        // With no result argument, the amount and reason views keep whatever the layout defines,
        // and the done button still works.
        if(remittanceResult != null) {
            String amountTxt = HUtils.NumberSetting(remittanceResult.getAmount(), false);
            amountText.setText(amountTxt + remittanceResult.getCurrency());

            // The reason is built as the fail-reason label, the result message, a line break, and
            // then the code in parentheses; for message "Limit exceeded" and code "E01" the second
            // line reads "(E01)".
            failReasonText.setText(getString(R.string.str_remittance_result_fail_reason) + remittanceResult.getResultMessage() + "\n" + "(" + remittanceResult.getResultCode() + ")");
        }


        return root;
    }
}
