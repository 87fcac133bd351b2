/*
 * Shows the result screen for a failed ZeroPay payment. onCreateView inflates the layout, reads a
 * serialized Res_mpm_payment from the arguments under the key "Res_mpm_payment", and fills in the
 * failure reason and the amount, while the done button closes the hosting activity. The bundle
 * given to newInstance must hold that entry, because the response is used without a null check.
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
import com.mideto.remittance.network.model.Res_mpm_payment;
import com.mideto.remittance.utils.HUtils;

/**
 * ZeroPay 인증 및 결제 결과 시 실패 시 화면 Fragment
 */
public class ZeroPayFailFragment extends BaseFragment {

    TextView failReasonView;    // 결제 실패 사유
    TextView amountView;        // 결제금액

    /**
     * Stores the bundle as the fragment arguments, which onCreateView later reads for the payment
     * response.
     */
    public static ZeroPayFailFragment newInstance(Bundle args) {
        ZeroPayFailFragment fragment = new ZeroPayFailFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public ZeroPayFailFragment() { }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_zero_pay_fail, container, false);


        failReasonView = v.findViewById(R.id.tv_remittance_result_fail_reason);
        amountView = v.findViewById(R.id.tv_amount);

        Button mDoneBtn = v.findViewById(R.id.btn_remittance_done);
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole activity, not just this fragment.
                getActivity().finish();
            }
        });

        Res_mpm_payment res_mpm_payment = (Res_mpm_payment)getArguments().getSerializable("Res_mpm_payment");

        // Joins the localized prefix, the server message and, on a new line, the result code in
        // parentheses, e.g. message M and code C give prefix + "M\n(C)".
        String failReason = getString(R.string.str_remittance_result_fail_reason) + res_mpm_payment.getResultMessage()+ "\n(" + res_mpm_payment.getResultCode() + ")";
        failReasonView.setText(failReason);

        String amount = HUtils.NumberSetting(res_mpm_payment.getTrxAmount(),false) + " " + res_mpm_payment.getTrxCurrency();
        amountView.setText(amount);

        return v;
    }


}
