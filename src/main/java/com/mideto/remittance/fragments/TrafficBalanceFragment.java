/*
 * Shows a traffic card's current balance and number, both read from the Req_traffic_charge
 * argument, and offers two exits. Recharge starts TrafficAmountActivity with the same
 * Req_traffic_charge and closes this screen; next only closes it.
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
import com.mideto.remittance.activities.TrafficAmountActivity;
import com.mideto.remittance.activities.TrafficBalanceActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Req_traffic_charge;
import com.mideto.remittance.utils.HUtils;

public class TrafficBalanceFragment extends BaseFragment implements  View.OnClickListener {

    Button nextButton;
    TextView rechargeButton;
    TextView amountText, cardNumberText;
    Req_traffic_charge trafficCharge;

    private TrafficBalanceActivity getTrafficBalanceActivity() {
        return (TrafficBalanceActivity)getActivity();
    }

    public static TrafficBalanceFragment newInstance(Bundle args) {
        TrafficBalanceFragment fragment = new TrafficBalanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void initViews(View view) {
        nextButton = view.findViewById(R.id.btn_next);
        rechargeButton = view.findViewById(R.id.recharge);
        amountText = view.findViewById(R.id.amount);
        cardNumberText = view.findViewById(R.id.card_number);
        nextButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        // The arguments are read inside initViews, so they must already be set, as newInstance
        // does, before onCreateView runs. The before-balance is shown grouped and the card number
        // unchanged.
        this.trafficCharge = (Req_traffic_charge)getArguments().getSerializable("Req_traffic_charge");
        amountText.setText(HUtils.NumberSetting(trafficCharge.getBeforeBalance(), false));
        cardNumberText.setText(trafficCharge.getTrafficCardNumber());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes the card's charge request on to the amount screen. This activity is then
            // finished so it is no longer on the back stack.
            case R.id.recharge:
                Intent intent = new Intent(getContext(), TrafficAmountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("Req_traffic_charge", trafficCharge);
                startActivity(intent);
                getTrafficBalanceActivity().finish();
                break;
            case R.id.btn_next:
                getTrafficBalanceActivity().finish();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_traffic_balance, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
