/*
 * Shows the outcome of a successful prepaid phone recharge and offers three exits. The recharged
 * amount and phone number come from a Res_recharge in the arguments bundle; if it is absent, the
 * layout's own text stays. Done closes the hosting activity, contact opens the dialer with a fixed
 * number, and history opens the history screen and then closes this activity.
 */
package com.mideto.remittance.fragments;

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

public class PrepaidCompleteFragment extends BaseFragment implements View.OnClickListener{
    TextView phoneNoView,amountView,contactView,historyView;
    Button doneButton;
    public static PrepaidCompleteFragment newInstance(Bundle args) {
        PrepaidCompleteFragment f = new PrepaidCompleteFragment();
        f.setArguments(args);
        return f;
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_done:
                // Finishing the host activity ends the whole recharge flow, not just this
                // fragment.
                getActivity().finish();
                break;

            case R.id.contact:
                // ACTION_DIAL only fills in the number in the dialer, so no call permission is
                // needed and the user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:070-0000-0000"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                break;

            case R.id.history:
                Intent intent2 = new Intent(getContext(),ActivityHistory.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent2);
                // The host activity is finished after the history screen starts, so Back from
                // history does not return to this result.
                getActivity().finish();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prepaid_complete,container,false);
        phoneNoView = (TextView) view.findViewById(R.id.phone_no);
        amountView = (TextView) view.findViewById(R.id.tv_amount);
        contactView = (TextView) view.findViewById(R.id.contact);
        historyView = (TextView) view.findViewById(R.id.history);

        doneButton = (Button) view.findViewById(R.id.btn_done);

        doneButton.setOnClickListener(this);
        contactView.setOnClickListener(this);
        historyView.setOnClickListener(this);

        // The arguments bundle must exist, but the Res_recharge inside it may be missing, and that
        // case is handled.
        Res_recharge recharge = (Res_recharge) getArguments().getSerializable("Res_recharge");
        if(recharge != null){
            // The amount is formatted by HUtils.NumberSetting and followed by the won currency
            // string.
            amountView.setText(HUtils.NumberSetting(recharge.getRcgAmount(),false)+getString(R.string.won));
            phoneNoView.setText(HUtils.phoneSetting(recharge.getRcgPhoneNumber()));
        }
        return view;
    }

}
