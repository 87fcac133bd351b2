/*
 * Shows the result screen after a successful ATM withdrawal. It reads the Res_atm passed in the
 * arguments and fills the amount and fee lines, each formatted and followed by the withdrawal
 * currency. The done button closes the hosting activity.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_atm;
import com.mideto.remittance.utils.HUtils;

public class ATMCompleteFragment extends BaseFragment {

    TextView receiveAccountText;
    TextView completeDateText;
    TextView amountText;
    TextView feeAmountText;

    /**
     * The Bundle given here must hold a Res_atm under the key "Res_atm", because onCreateView
     * casts and reads it without a check.
     */
    public static ATMCompleteFragment newInstance(Bundle arguments) {
        ATMCompleteFragment fragment = new ATMCompleteFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_atm_complete, container, false);

        receiveAccountText = view.findViewById(R.id.tv_receive_account);
        completeDateText = view.findViewById(R.id.tv_complete_date);
        amountText = view.findViewById(R.id.amount);
        feeAmountText = view.findViewById(R.id.fee_amount);

        // A missing entry yields null here, and the setText calls below then fail, so this screen
        // can only be opened with a result in hand.
        Res_atm res_atm = (Res_atm) getArguments().getSerializable("Res_atm");

        Button btn_remittance_done = ((Button) view.findViewById(R.id.btn_remittance_done));
        btn_remittance_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity instead of popping the fragment ends the whole withdrawal
                // flow in one step.
                getActivity().finish();
            }
        });

        // Amount and fee both use the withdrawal currency, so with currency KRW each line reads as
        // the formatted number, a space, then KRW.
        amountText.setText(HUtils.NumberSetting(res_atm.getWithdrawalAmount(), false) + " " + res_atm.getWithdrawalCurrency());
        feeAmountText.setText(HUtils.NumberSetting(res_atm.getWithdrawalFee(), false) + " " + res_atm.getWithdrawalCurrency());

        return view;
    }
}
