/*
 * Shows the completed-refund screen for a ZeroPay payment. The Res_mpm_payment response passed in
 * the arguments under "Res_mpm_payment" supplies the merchant name and the amount with its
 * currency, and the done button finishes the hosting activity. The entry must be present, since
 * onCreateView dereferences it directly.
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
import com.mideto.remittance.network.model.Res_mpm_payment;
import com.mideto.remittance.utils.HUtils;

/**
 * ZeroPay 취소 완료 화면 Fragment
 */
public class ZeroPayRefundCompleteFragment extends BaseFragment {

    TextView nameView;              // 결제가맹점
    TextView amountView;            // 결제금액
    TextView receiveAccountView;    // 받는 계좌번호
    TextView completeDateView;      // 고객 처리 완료 시간

    /**
     * The bundle becomes the arguments that onCreateView reads the response from.
     */
    public static ZeroPayRefundCompleteFragment newInstance(Bundle args) {
        ZeroPayRefundCompleteFragment fragment = new ZeroPayRefundCompleteFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Public no-argument constructor lets the framework recreate the fragment, with its data
     * carried in the arguments instead.
     */
    public ZeroPayRefundCompleteFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_zero_pay_refund_complete, container, false);

        receiveAccountView = v.findViewById(R.id.tv_receive_account);
        completeDateView = v.findViewById(R.id.tv_complete_date);
        amountView = v.findViewById(R.id.tv_amount);
        nameView = v.findViewById(R.id.name);

        Button mDoneBtn = v.findViewById(R.id.btn_remittance_done);
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });


        Res_mpm_payment res_mpm_payment = (Res_mpm_payment)getArguments().getSerializable("Res_mpm_payment");

        nameView.setText(res_mpm_payment.getName());
        // Amount text is the value formatted by HUtils.NumberSetting, a space, then the currency,
        // e.g. amount A and currency C give "<formatted A> C".
        String amount = HUtils.NumberSetting(res_mpm_payment.getTrxAmount(),false) + " " + res_mpm_payment.getTrxCurrency();
        amountView.setText(amount);

        return v;
    }
}
