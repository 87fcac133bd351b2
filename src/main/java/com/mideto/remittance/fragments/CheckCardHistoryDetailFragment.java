/*
 * Shows the details of one card transaction taken from the "history" argument: date, time, card
 * number, amount with currency, an optional cashback row and the merchant name. A status badge
 * gets both its text and its color from the status string, with a separate label and color set
 * when the input code is 1. The done button finishes the host activity. onCreateView must store
 * history before it calls initViews, which reads it.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.TextViewCompat;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_check_card_history;
import com.mideto.remittance.utils.HUtils;

public class CheckCardHistoryDetailFragment extends BaseFragment {

    private TextView useDate, useTime, withdrawAmount, historyStatus, storeName, withdrawTitle, cashBack, checkCardNumber;
    private LinearLayout cashBackLayout;
    /**
     * Set in onCreateView from the "history" serializable argument, and read throughout initViews.
     */
    Res_check_card_history.CheckCardHistory history;

    public static CheckCardHistoryDetailFragment newInstance(Bundle arguments) {
        CheckCardHistoryDetailFragment fragment = new CheckCardHistoryDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Binds the views and fills them from history in one pass. Calling it before history is set
     * would fail on the first getter.
     */
    public void initViews(View v) {
        useDate = (TextView) v.findViewById(R.id.use_date);
        useTime = (TextView) v.findViewById(R.id.use_time);
        withdrawAmount = (TextView) v.findViewById(R.id.withdraw_amount);
        historyStatus = (TextView) v.findViewById(R.id.history_status);
        storeName = (TextView) v.findViewById(R.id.store_name);
        withdrawTitle = (TextView) v.findViewById(R.id.withdraw_title);
        cashBackLayout = (LinearLayout) v.findViewById(R.id.ll_cash_back);
        checkCardNumber = (TextView) v.findViewById(R.id.check_card_number);
        cashBack = (TextView) v.findViewById(R.id.cash_back);

        Button btnDone = (Button) v.findViewById(R.id.btn_done);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();}
        });

        // The badge background is tinted below with the same color as the status text, so this
        // keeps a reference to it.
        Drawable drawable = historyStatus.getBackground();
        int color = 0;

        useDate.setText(history.getDate());
        useTime.setText(history.getTime());
        checkCardNumber.setText(history.getCheckCardNumber());

        withdrawAmount.setText(HUtils.NumberSetting(history.getPaymentAmount(), false) + " " + history.getPaymentCurrency());

        // The cashback row is shown only when both the amount and the currency are non-empty
        // according to HUtils.isEmptyString. Otherwise the whole row is hidden.
        if (HUtils.isEmptyString(history.getCashbackAmount()) || HUtils.isEmptyString(history.getCashbackCurrency())){
            cashBackLayout.setVisibility(View.GONE);
        } else {
            cashBackLayout.setVisibility(View.VISIBLE);
            cashBack.setText(HUtils.NumberSetting(history.getCashbackAmount(), false) + " " + history.getCashbackCurrency());
        }

        // Local codes that turn the status string into one value for the branches below. Any
        // unrecognised string becomes -1 and falls into the remittance_status_error label.
        final int REQUEST = 0;
        final int COMPLETE =  1;
        final int FAILED = 2;
        final int PAYCHECK = 3;

        int result = REQUEST;

        // Input code 1 reveals the check_refund_info view and uses the payment_state8 to
        // payment_state11 labels. Every other code uses payment_state1, 4, 5 and 6. For example,
        // "COMPLETE" gives color_9b9b9b with payment_state8 under code 1, and color_00d3a7 with
        // payment_state5 otherwise. "FAILED" is color_ec1e1e in both cases.
        if(history.getInputCode() == 1) {

            v.findViewById(R.id.check_refund_info).setVisibility(View.VISIBLE);
            switch (history.getStatus()){

                case "COMPLETE": result = COMPLETE; break;
                case "PAY_CHECK": result = PAYCHECK; break;
                case "FAILED": result = FAILED; break;
                case "REQUEST": result = REQUEST; break;
                default: result = -1;
            }

            if (result == REQUEST) {
                color = getResources().getColor(R.color.color_262626);
                historyStatus.setText(R.string.payment_state11);
            } else if (result == COMPLETE) {
                color = getResources().getColor(R.color.color_9b9b9b);
                historyStatus.setText(R.string.payment_state8);
            } else if (result == FAILED){
                color = getResources().getColor(R.color.color_ec1e1e);
                historyStatus.setText(R.string.payment_state10);
            } else if (result == PAYCHECK) {
                color = getResources().getColor(R.color.color_262626);
                historyStatus.setText(R.string.payment_state9);
            } else {
                color = getResources().getColor(R.color.color_262626);
                historyStatus.setText(R.string.remittance_status_error);
            }
        } else {
            switch (history.getStatus()){

                case "COMPLETE": result = COMPLETE; break;
                case "PAY_CHECK": result = PAYCHECK; break;
                case "FAILED": result = FAILED; break;
                case "REQUEST": result = REQUEST; break;
                default: result = -1;
            }

            if (result == REQUEST) {
                color = getResources().getColor(R.color.color_0579ff);
                historyStatus.setText(R.string.payment_state1);
            } else if (result == COMPLETE) {
                color = getResources().getColor(R.color.color_00d3a7);
                historyStatus.setText(R.string.payment_state5);
            } else if (result == FAILED){
                color = getResources().getColor(R.color.color_ec1e1e);
                historyStatus.setText(R.string.payment_state4);
            } else if (result == PAYCHECK) {
                color = getResources().getColor(R.color.color_262626);
                historyStatus.setText(R.string.payment_state6);
            } else {
                color = getResources().getColor(R.color.color_262626);
                historyStatus.setText(R.string.remittance_status_error);
            }
        }

        // The one color chosen above goes to the text, the background (through an SRC_ATOP filter)
        // and the compound drawable tint, so all three match.
        historyStatus.setTextColor(color);
        drawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
        TextViewCompat.setCompoundDrawableTintList(historyStatus, ColorStateList.valueOf(color));

        storeName.setText(history.getMerchantName());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_check_card_history_detail, container, false);

        // Must run before initViews, which reads history immediately.
        history = (Res_check_card_history.CheckCardHistory)getArguments().getSerializable("history");

        initViews(v);

        return v;
    }


}
