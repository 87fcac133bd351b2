/*
 * Shows why an ATM withdrawal failed, using the result message and code from the Res_atm passed in
 * the arguments. The done button closes the hosting activity.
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
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_atm;

public class ATMFailFragment extends BaseFragment {

    TextView failReasonText;

    public static ATMFailFragment newInstance(Bundle arguments) {
        ATMFailFragment fragment = new ATMFailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_atm_fail, container, false);
        // The argument is cast to Res_atm but held as Res, since only the result message and code
        // are read.
        Res res_atm = (Res_atm) getArguments().getSerializable("Res_atm");
        failReasonText = view.findViewById(R.id.tv_remittance_result_fail_reason);
        Button btn_remittance_done = ((Button) view.findViewById(R.id.btn_remittance_done));
        btn_remittance_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity, not just this fragment, ends the withdrawal flow.
                getActivity().finish();
            }
        });

        // For a message M and code 42, this yields the localized prefix, then M, then a new line
        // with "(42)".
        failReasonText.setText(getString(R.string.str_remittance_result_fail_reason) + res_atm.getResultMessage() + "\n(" + res_atm.getResultCode() + ")");

        return view;
    }
}
