/*
 * Confirmation screen for a domestic remittance to a non-member. It shows the amount passed in the
 * fragment arguments, and its send button asks the hosting RemittanceDomesticActivity to open PIN
 * entry. initViews does all the view setup and argument reading, and onCreateView calls it once
 * right after inflating the layout.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.RemittanceDomesticActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Res_domestic_status;
import com.mideto.remittance.utils.HUtils;

public class RemittanceDomesticNonMemberConfirmFragment extends BaseFragment {
    LinearLayout sendNameLayout;
    TextView amountText;

    /**
     * Casts the host with no type check, so this fragment has to be attached to a
     * RemittanceDomesticActivity; any other host throws ClassCastException when send is tapped.
     */
    private RemittanceDomesticActivity getDomesticActivity() {
        return ((RemittanceDomesticActivity)getActivity());
    }

    public static RemittanceDomesticNonMemberConfirmFragment newInstance(Bundle params) {
        RemittanceDomesticNonMemberConfirmFragment fragment = new RemittanceDomesticNonMemberConfirmFragment();
        fragment.setArguments(params);
        return fragment;
    }

    public void initViews(View root) {
        sendNameLayout = (LinearLayout) root.findViewById(R.id.send_name_confirm);
        amountText = (TextView) root.findViewById(R.id.tv_amount);

        Button btnDone = (Button) root.findViewById(R.id.btn_remittance_send);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands control to the activity, which runs the PIN step; this fragment makes no
                // network call itself.
                getDomesticActivity().launchEnterPinActivity(null, true);
            }
        });

        BankAccount selectedAccount = (BankAccount) getArguments().getSerializable("SelectedAccount");
        String message = getArguments().getString("Message");
        String amount = getArguments().getString("Amount");

        Res_domestic_status domCheckResult = (Res_domestic_status) getArguments().getSerializable("Res_domestic_status");

        // The amount arrives as a string argument and is formatted by HUtils.NumberSetting before
        // it is shown; no currency is appended here.
        amountText.setText(HUtils.NumberSetting(amount,false));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_remittance_domestic_non_member_confirm, container, false);
        initViews(root);
        return root;
    }
}
