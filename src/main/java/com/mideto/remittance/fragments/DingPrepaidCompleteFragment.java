/*
 * Shows the screen for a successful top-up, with the deposit amount taken from the optional
 * "Res_ding_order" argument. Done closes the host activity, and history opens the history screen
 * and then closes the host activity.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityHistory;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_ding_order;
import com.mideto.remittance.utils.HUtils;

public class DingPrepaidCompleteFragment extends BaseFragment implements View.OnClickListener {
    TextView phoneNo;
    TextView amountText;
    TextView historyView;
    Button doneButton;

    /**
     * Handles both buttons by view id; taps on any other view are ignored.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_done:
                getActivity().finish();
                return;
            case R.id.history:
                intent = new Intent(getContext(), ActivityHistory.class);
                intent.addFlags(872415232);
                startActivity(intent);
                // Finishing after starting the history screen means pressing back from history
                // does not come back to this result.
                getActivity().finish();
                return;
            default:
                return;
        }
    }

    public static DingPrepaidCompleteFragment newInstance(Bundle bundle) {
        DingPrepaidCompleteFragment fragment = new DingPrepaidCompleteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_ding_prepaid_complete, container, false);
        phoneNo = rootView.findViewById(R.id.phone_no);
        amountText = rootView.findViewById(R.id.tv_amount);
        historyView = rootView.findViewById(R.id.history);
        doneButton = rootView.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        historyView.setOnClickListener(this);
        // The order is optional; when it is missing, the amount view keeps whatever text the
        // layout gives it, and phoneNo is bound but never filled here.
        Res_ding_order order = (Res_ding_order) getArguments().getSerializable("Res_ding_order");
        if (order != null) {
            // The formatted deposit amount is followed by the won currency string.
            amountText.setText(HUtils.NumberSetting(order.getDepositAmount(), false) + getString(R.string.won));
        }
        return rootView;
    }
}
