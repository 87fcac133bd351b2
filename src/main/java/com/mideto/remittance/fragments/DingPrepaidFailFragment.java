/*
 * Shows the screen for a failed top-up; it is built like the success screen but changes the amount
 * view's visibility when no order is passed. Both buttons end by closing the host activity, and
 * history first opens the history screen.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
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

public class DingPrepaidFailFragment extends BaseFragment implements View.OnClickListener {
    TextView phoneNo;
    TextView amountText;
    TextView historyView;
    Button doneButton;

    public static DingPrepaidFailFragment newInstance(Bundle bundle) {
        DingPrepaidFailFragment fragment = new DingPrepaidFailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Any id other than done or history returns early; history starts the history screen and then
     * falls through to the same finish call as done.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id != R.id.btn_done) {
            if (id != R.id.history) {
                return;
            }
            intent = new Intent(getContext(), ActivityHistory.class);
            intent.addFlags(872415232);
            startActivity(intent);
        }
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_ding_prepaid_fail, container, false);
        phoneNo = rootView.findViewById(R.id.phone_no);
        amountText = rootView.findViewById(R.id.tv_amount);
        historyView = rootView.findViewById(R.id.history);
        doneButton = rootView.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        historyView.setOnClickListener(this);
        // When the order is missing, the amount is not filled and the amount view's visibility is
        // changed instead; phoneNo is bound but not set.
        Res_ding_order order = (Res_ding_order) getArguments().getSerializable("Res_ding_order");
        if (order != null) {
            amountText.setText(HUtils.NumberSetting(order.getDepositAmount(), false) + getString(R.string.won));
        } else {
            amountText.setVisibility(8);
        }
        return rootView;
    }
}
