/*
 * Shows the outcome of a failed prepaid recharge and offers the same exits as the success screen.
 * The phone number, amount and server failure message come from a Res_recharge in the arguments
 * bundle. When the activity passes null after a failure with no body, the fields keep their layout
 * text and no reason line is set. Done closes the hosting activity, contact opens the dialer, and
 * history opens the history screen and then closes this activity.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityHistory;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_recharge;
import com.mideto.remittance.utils.HUtils;

public class PrepaidFailFragment extends BaseFragment implements View.OnClickListener{
    TextView phoneNoView,amountView,contactView,failReasonView,historyView;
    Button doneButton;
    public static PrepaidFailFragment newInstance(Bundle args) {
        PrepaidFailFragment f = new PrepaidFailFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) { super.onAttach(context);}

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_done:
                getActivity().finish();
                break;

            case R.id.contact:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:070-0000-0000"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                break;
            case R.id.history:
                Intent intent2 = new Intent(getContext(),ActivityHistory.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent2);
                // Finishing after starting history keeps this fail screen off the back stack.
                getActivity().finish();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prepaid_fail,container,false);
        phoneNoView = (TextView) view.findViewById(R.id.phone_no);
        amountView = (TextView) view.findViewById(R.id.tv_amount);
        contactView = (TextView) view.findViewById(R.id.contact);
        historyView = (TextView) view.findViewById(R.id.history);
        doneButton = (Button) view.findViewById(R.id.btn_done);

        doneButton.setOnClickListener(this);
        contactView.setOnClickListener(this);
        historyView.setOnClickListener(this);

        // May be null when the failure response had no body, which is why every field below is set
        // only inside the check.
        Res_recharge recharge = (Res_recharge) getArguments().getSerializable("Res_recharge");
        if(recharge != null){
            amountView.setText(HUtils.NumberSetting(recharge.getRcgAmount(),false)+getString(R.string.won));
            phoneNoView.setText(HUtils.phoneSetting(recharge.getRcgPhoneNumber()));
            failReasonView = (TextView)view.findViewById(R.id.tv_result_fail_reason);
            // Joins the localized prefix, the server message and the result code in parentheses on
            // a new line. For example, message "Limit exceeded" and code "9001" show the prefix
            // with "Limit exceeded", then "(9001)" below it.
            failReasonView.setText(getString(R.string.str_remittance_result_fail_reason)+recharge.getResultMessage()+"\n("+recharge.getResultCode()+")");
        }
        return view;
    }
}
