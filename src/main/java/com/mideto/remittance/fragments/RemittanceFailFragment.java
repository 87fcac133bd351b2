/*
 * Failure screen for a remittance: the reason is copied from the host RemittanceResultActivity
 * when the fragment attaches and is shown after a fixed label, and the done button passes a back
 * press to the activity.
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
import com.mideto.remittance.activities.RemittanceResultActivity;
import com.mideto.remittance.base.BaseFragment;

public class RemittanceFailFragment extends BaseFragment {
    /**
     * Set in onAttach only when the host is a RemittanceResultActivity; onCreateView reads it
     * afterwards and depends on attach running first.
     */
    public String remittanceFailReason;

    public static RemittanceFailFragment newInstance(Bundle params) {
        RemittanceFailFragment fragment = new RemittanceFailFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(getActivity() != null && getActivity() instanceof RemittanceResultActivity) {
            remittanceFailReason = ((RemittanceResultActivity)getActivity()).remittanceFailReason;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_remittance_fail, container, false);
        TextView failReason = (TextView) root.findViewById(R.id.tv_remittance_result_fail_reason);
        failReason.setText(getString(R.string.str_remittance_result_fail_reason) + remittanceFailReason);

        Button btnDone = (Button) root.findViewById(R.id.btn_remittance_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the activity's back handling instead of finishing it directly, so
                // the host's back behaviour decides where the user lands.
                getActivity().onBackPressed();
            }
        });

        return root;
    }
}
