/*
 * Shows why a traffic card charge failed, using the result message and code from the Res argument,
 * and closes the hosting activity when done is pressed.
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

public class TrafficFailFragment extends BaseFragment {

    public static TrafficFailFragment newInstance(Bundle args) {
        TrafficFailFragment fragment = new TrafficFailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    TextView failReasonText;
    TextView amountText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_traffic_fail, container, false);
        failReasonText = v.findViewById(R.id.tv_remittance_result_fail_reason);
        amountText = v.findViewById(R.id.tv_amount);

        Button doneButton = v.findViewById(R.id.btn_remittance_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        Res res = (Res)getArguments().getSerializable("Res");
        // The message follows the fixed reason label, and the code goes on a new line in
        // parentheses, so a code X ends the text as "(X)".
        failReasonText.setText(getString(R.string.str_remittance_result_fail_reason) + res.getResultMessage() + "\n(" + res.getResultCode() + ")");

        return v;
    }
}
