/*
 * Shows one traffic card transaction in detail. onCreateView takes the TrafficCardHistory
 * serialized under "history" in the arguments and stores it, and only then calls initViews.
 * initViews binds the layout's text views and fills in bank, account, date, time, card number and
 * amount from that record, then styles a status badge. The status string goes through two
 * switches: first to an integer code, then from that code to a label string and a color, which is
 * applied to the badge's text, background and compound drawables. The done button closes the host
 * activity.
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
import android.widget.TextView;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.TextViewCompat;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.model.Res_traffic_history;
import com.mideto.remittance.utils.HUtils;

public class TrafficHistoryDetailFragment extends BaseFragment {
    private TextView useDate, useTime, cardNumber;
    private TextView fromBank, fromAccount;
    private TextView withdrawAmount;
    private TextView historyStatus;
    /**
     * Transaction record read from the arguments in onCreateView; initViews dereferences it
     * throughout, so it must be set before initViews runs.
     */
    Res_traffic_history.TrafficCardHistory history;

    public TrafficHistoryDetailFragment() {
    }

    /**
     * The bundle should carry a serializable TrafficCardHistory under the key "history":
     * onCreateView reads it without a null check and initViews then dereferences it.
     */
    public static TrafficHistoryDetailFragment newInstance(Bundle bundle) {
        TrafficHistoryDetailFragment fragment = new TrafficHistoryDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void initViews(View contentView) {
        useDate = (TextView) contentView.findViewById(R.id.use_date);
        useTime = (TextView) contentView.findViewById(R.id.use_time);
        withdrawAmount = (TextView) contentView.findViewById(R.id.withdraw_amount);
        historyStatus = (TextView) contentView.findViewById(R.id.history_status);
        cardNumber = (TextView) contentView.findViewById(R.id.card_no);
        fromBank = (TextView) contentView.findViewById(R.id.from_bank);
        fromAccount = (TextView) contentView.findViewById(R.id.from_account);

        Button done = (Button) contentView.findViewById(R.id.btn_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the whole activity, rather than popping this fragment, ends the detail
                // screen in one step.
                getActivity().finish();
            }
        });

        int status;

        // Background drawable is captured once so that whichever status branch runs below can tint
        // it with the same color as the text.
        Drawable background = historyStatus.getBackground();
        // The bank name follows the app language from HUtils.getLanguage: "ko" shows the Korean
        // name and any other value shows the English one.
        if (HUtils.getLanguage(getContext()).equals("ko")) {
            fromBank.setText(history.getBankNameKor());
        } else {
            fromBank.setText(history.getBankNameEng());
        }
        fromAccount.setText(history.getAccountNumber());
        useDate.setText(history.getDate());
        useTime.setText(history.getTime());
        cardNumber.setText(history.getTrafficCardNumber());

        // The amount is formatted by HUtils.NumberSetting and followed by a space and the record's
        // own currency code.
        withdrawAmount.setText(HUtils.NumberSetting(history.getAmount(), false) + " " + history.getCurrency());
        // Maps the server status string to a local code. The codes do not follow the order of the
        // cases, e.g. REQ_FAIL is 1 and REQ_CHECK is 2. Matching is case-sensitive, and any
        // unlisted string becomes -1. A null status would throw here, since a String switch calls
        // hashCode on it.
        switch (history.getStatus()) {
            case "REQUEST":
                status = 0;
                break;
            case "REQ_CHECK":
                status = 2;
                break;
            case "REQ_FAIL":
                status = 1;
                break;
            case "REQ_COMPLETE":
                status = 4;
                break;
            case "REFUND_REQ":
                status = 7;
                break;
            case "REFUND":
                status = 5;
                break;
            case "REFUND_FAIL":
                status = 6;
                break;
            case "COMPLETE":
                status = 3;
                break;
            default:
                status = -1;
                break;
        }

        int color = R.color.color_262626;
        // Each code picks a label and a color, and every branch applies that color the same three
        // ways. It goes to the text, to the background through an SRC_ATOP filter that keeps the
        // drawable's shape but replaces its color, and to any compound drawables through a tint
        // list. Label numbering differs from the code, e.g. code 3 (COMPLETE) shows
        // traffic_status6 in color_00d3a7, while code 4 (REQ_COMPLETE) shows traffic_status3 in
        // color_262626.
        switch (status) {
            case 0:
                historyStatus.setText(R.string.traffic_status0);
                color = getContext().getResources().getColor(R.color.color_0579ff);
                historyStatus.setTextColor(color);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(historyStatus, ColorStateList.valueOf(color));
                break;
            case 1:
                historyStatus.setText(R.string.traffic_status1);
                color = getContext().getResources().getColor(R.color.color_ec1e1e);
                historyStatus.setTextColor(color);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(historyStatus, ColorStateList.valueOf(color));
                break;
            case 2:
                historyStatus.setText(R.string.traffic_status2);
                color = getContext().getResources().getColor(R.color.color_5855d7);
                historyStatus.setTextColor(color);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(historyStatus, ColorStateList.valueOf(color));
                break;
            case 3:
                historyStatus.setText(R.string.traffic_status6);
                color = getContext().getResources().getColor(R.color.color_00d3a7);
                historyStatus.setTextColor(color);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(historyStatus, ColorStateList.valueOf(color));
                break;
            case 4:
                historyStatus.setText(R.string.traffic_status3);
                color = getContext().getResources().getColor(R.color.color_262626);
                historyStatus.setTextColor(color);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(historyStatus, ColorStateList.valueOf(color));
                break;
            case 5:
                historyStatus.setText(R.string.traffic_status7);
                color = getContext().getResources().getColor(R.color.color_9b9b9b);
                historyStatus.setTextColor(color);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(historyStatus, ColorStateList.valueOf(color));
                break;
            case 6:
                historyStatus.setText(R.string.traffic_status5);
                color = getContext().getResources().getColor(R.color.color_ec1e1e);
                historyStatus.setTextColor(color);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(historyStatus, ColorStateList.valueOf(color));
                break;
            // Code 7 (REFUND_REQ) shares color_262626 with REQ_COMPLETE but has its own label,
            // traffic_status4.
            case 7:
                historyStatus.setText(R.string.traffic_status4);
                color = getContext().getResources().getColor(R.color.color_262626);
                historyStatus.setTextColor(color);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(historyStatus, ColorStateList.valueOf(color));
                break;
            // Code -1, meaning an unrecognized status string, falls through to here and shows the
            // remittance error label in color_262626.
            default:
                historyStatus.setText(R.string.remittance_status_error);
                color = getContext().getResources().getColor(R.color.color_262626);
                historyStatus.setTextColor(color);
                background.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
                TextViewCompat.setCompoundDrawableTintList(historyStatus, ColorStateList.valueOf(color));
                break;
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_traffic_history_detail, container, false);

        // Read before initViews because initViews fills every field from this record; if
        // getArguments() returned null, this line would throw.
        history = (Res_traffic_history.TrafficCardHistory) getArguments().getSerializable("history");

        initViews(contentView);

        return contentView;
    }

}
