/*
 * Shows the details of one remittance that arrives as a Serializable under the "remittance"
 * argument. onCreateView fills three layouts by constructing helper view classes chosen by the
 * remittance and account-type codes, and applyStatus turns the status code into a colored label.
 * Tapping that label calls requestTracking, which fetches tracking data and shows it in a
 * RemittanceTrackingDialog. The remittance field set in onCreateView is what the click handler
 * later reads.
 */
package com.mideto.remittance.fragments;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.TextViewCompat;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityHistoryListDetail;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_history_getlist;
import com.mideto.remittance.network.model.Res_remittance_tracking;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.RemittanceTrackingDialog;
import com.mideto.remittance.view.history_detail_view.HistoryDetailDepositAutoView;
import com.mideto.remittance.view.history_detail_view.HistoryDetailDepositManualView;
import com.mideto.remittance.view.history_detail_view.HistoryDetailRecipientATMView;
import com.mideto.remittance.view.history_detail_view.HistoryDetailRecipientBankTransferView;
import com.mideto.remittance.view.history_detail_view.HistoryDetailRecipientCashCardView;
import com.mideto.remittance.view.history_detail_view.HistoryDetailRecipientCashPickupView;
import com.mideto.remittance.view.history_detail_view.HistoryDetailRecipientEstatePaymentView;
import com.mideto.remittance.view.history_detail_view.HistoryDetailRecipientGovtServicesView;
import com.mideto.remittance.view.history_detail_view.HistoryDetailRecipientMobileWalletView;
import com.mideto.remittance.view.history_detail_view.HistoryDetailRemittanceView;

import retrofit2.Call;
import retrofit2.Response;

public class HistoryDetailFragment extends BaseFragment implements View.OnClickListener {

    RelativeLayout remittanceLayout;
    RelativeLayout recipientLayout;
    RelativeLayout depositLayout;
    TextView statusText;

    /**
     * Null until onCreateView reads the arguments, and it stays null if the argument is missing;
     * onClick checks for that.
     */
    Res_history_getlist.Remittances remittance;

    private ActivityHistoryListDetail getListActivity() {
        return (ActivityHistoryListDetail) getActivity();
    }

    /**
     * Maps the status string to an index first and then the index to a color and label, so codes
     * that share a style can share a case in the second switch.
     */
    private void applyStatus(String status) {
        Drawable bg = statusText.getBackground();
        int stat = 0;
        int bgColor = 0;
        // An empty status hides the label with INVISIBLE, which keeps its space in the layout, and
        // returns before any tint is applied.
        if (HUtils.isEmptyString(status)) {
            statusText.setVisibility(View.INVISIBLE);
            return;
        }

        switch (status) {
            case "ESTIMATE":
                stat = 0;
                break;
            case "WAITING_INQUIRY":
                stat = 1;
                break;
            case "PROCESSING_INQUIRY":
                stat = 2;
                break;
            case "TRY_CHECK":
                stat = 3;
                break;
            case "REJECT":
                stat = 4;
                break;
            case "REJECT_REFUND":
                stat = 5;
                break;
            case "COMPLETE":
                stat = 6;
                break;
            case "CANCEL":
                stat = 7;
                break;
            case "REFUND":
                stat = 8;
                break;
            case "WAITING_REFUND":
                stat = 9;
                break;
            case "ERROR":
                stat = 10;
                break;
            // Any status not listed gets index -1 and falls to the default styling below.
            default:
                stat = -1;
                break;
        }

        switch (stat) {
            case 0:
                bgColor = getResources().getColor(R.color.color_0579ff);
                statusText.setText(getString(R.string.str_tv_history_content22));
                break;
            case 1:
                bgColor = getResources().getColor(R.color.color_5855d7);
                statusText.setText(getString(R.string.str_tv_history_content23));
                break;
            // PROCESSING_INQUIRY and TRY_CHECK share a style, and so do REJECT and REJECT_REFUND.
            case 2:
            case 3:
                bgColor = getResources().getColor(R.color.color_8cd300);
                statusText.setText(getString(R.string.str_tv_history_content24));
                break;
            case 4:
            case 5:
                bgColor = getResources().getColor(R.color.color_ff397e);
                statusText.setText(getString(R.string.str_tv_history_content26));
                break;
            case 6:
                bgColor = getResources().getColor(R.color.color_00d3a7);
                statusText.setText(getString(R.string.str_tv_history_content26_2));
                break;

            case 7:
                bgColor = getResources().getColor(R.color.color_262626);
                statusText.setText(getString(R.string.str_tv_history_content26_3));
                break;

            case 8:
                bgColor = getResources().getColor(R.color.color_9b9b9b);
                statusText.setText(getString(R.string.str_tv_history_content26_5));
                break;
            // REFUND and WAITING_REFUND share a grey color but show different labels.
            case 9:
                bgColor = getResources().getColor(R.color.color_9b9b9b);
                statusText.setText(getString(R.string.str_history_content26_6));
                break;
            case 10:
                bgColor = getResources().getColor(R.color.color_ec1e1e);
                statusText.setText(getString(R.string.remittance_status_error));
                break;
            // An unknown status code is shown as the raw string on the same dark color that CANCEL
            // uses.
            default:
                bgColor = getResources().getColor(R.color.color_262626);
                statusText.setText(status);
                break;
        }
        statusText.setTextColor(bgColor);
        // One color drives the text, the background (SRC_ATOP tints only the background's drawn
        // pixels) and the compound drawables, so the badge stays a single color.
        bg.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(bgColor, BlendModeCompat.SRC_ATOP));
        TextViewCompat.setCompoundDrawableTintList(statusText,
                ColorStateList.valueOf(bgColor));
    }

    private void initView(View v) {
        remittanceLayout = (RelativeLayout) v.findViewById(R.id.rl_history_remittance_ux);

        recipientLayout = (RelativeLayout) v.findViewById(R.id.rl_history_recipient);

        depositLayout = (RelativeLayout) v.findViewById(R.id.rl_history_deposit_ux);

        statusText = (TextView) v.findViewById(R.id.status);
        statusText.setOnClickListener(this);
    }

    public static HistoryDetailFragment newInstance(Bundle args) {
        HistoryDetailFragment fragment = new HistoryDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tracking is fetched by the remittance sequence, and the response body goes straight into the
     * dialog; the failure callback shows nothing.
     */
    void requestTracking(String remittanceSeq) {
        Call<Res_remittance_tracking> call = RestClient.getService15(getContext(), getListActivity().getApp())
                .getTracking(remittanceSeq);
        Server.send(getListActivity(), call, new CallbackListener<Res_remittance_tracking>() {
            @Override
            public void onResponse(Call<Res_remittance_tracking> call, Response<Res_remittance_tracking> response) {
                RemittanceTrackingDialog dialog = new RemittanceTrackingDialog(getContext(), response.body());
                dialog.show();
            }

            @Override
            public void onFailure(Call<Res_remittance_tracking> call, Response<Res_remittance_tracking> response) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.status:
                // Tracking can only be requested once a remittance has been loaded.
                if (remittance != null)
                    requestTracking(remittance.getRemittanceSeq());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_history_list_detail, container, false);

        initView(view);

        remittance = (Res_history_getlist.Remittances) getArguments().getSerializable("remittance");
        // Without a remittance, the inflated layout is returned with all three sections empty and
        // the status left unstyled.
        if(remittance == null) {
            return view;
        }

        // The helper views are created against the given layouts and are not kept by this
        // fragment.
        new HistoryDetailRemittanceView(getListActivity(), remittanceLayout, remittance);
        applyStatus(remittance.getStatus());
        // An empty remittance option skips the recipient section but still goes on to the deposit
        // section. BILL_SERVICE reuses the bank-transfer view, and CASH_PICK_UP and DOOR_TO_DOOR
        // share one view.
        if (!HUtils.isEmptyString(remittance.getRemittanceOption())) {
            if (remittance.getRemittanceOption().equals("BANK_TRANSFER"))
                new HistoryDetailRecipientBankTransferView(getListActivity(), recipientLayout, remittance);
            else if (remittance.getRemittanceOption().equals("CASH_PICK_UP") || remittance.getRemittanceOption().equals("DOOR_TO_DOOR"))
                new HistoryDetailRecipientCashPickupView(getListActivity(), recipientLayout, remittance);
            else if (remittance.getRemittanceOption().equals("MOBILE_WALLET"))
                new HistoryDetailRecipientMobileWalletView(getListActivity(), recipientLayout, remittance);
            else if (remittance.getRemittanceOption().equals("GOVT_SERVICES"))
                new HistoryDetailRecipientGovtServicesView(getListActivity(), recipientLayout, remittance);
            else if (remittance.getRemittanceOption().equals("ESTATE_PAYMENT"))
                new HistoryDetailRecipientEstatePaymentView(getListActivity(), recipientLayout, remittance);
            else if (remittance.getRemittanceOption().equals("ATM"))
                new HistoryDetailRecipientATMView(getListActivity(), recipientLayout, remittance);
            else if (remittance.getRemittanceOption().equals("CASH_CARD"))
                new HistoryDetailRecipientCashCardView(getListActivity(), recipientLayout, remittance);
            else if (remittance.getRemittanceOption().equals("BILL_SERVICE"))
                new HistoryDetailRecipientBankTransferView(getListActivity(), recipientLayout, remittance);
            else {
                // unknown remittance option: the deposit section is left empty
                logMessage("yck", "ActivityHistroyDetail.java > getRemittance_option : " + remittance.getRemittanceOption());
                return view;
            }
        }
        // An empty account type leaves the deposit section unfilled.
        if (HUtils.isEmptyString(remittance.getAccountType())) {
            return view;
        } else {
            logMessage("yck", "ActivityHistroyDetail.java > getAccount_type : " + remittance.getAccountType());

            // Matching ignores case: "AUTO" or "hancash" selects the automatic deposit view, and
            // "MANUAL" or "welcome" selects the manual one. Any other value is only logged.
            if (remittance.getAccountType().toUpperCase().equals("AUTO") || remittance.getAccountType().toLowerCase().equals("hancash"))
                new HistoryDetailDepositAutoView(getListActivity(), depositLayout, remittance);
            else if (remittance.getAccountType().toUpperCase().equals("MANUAL") || remittance.getAccountType().toLowerCase().equals("welcome"))
                new HistoryDetailDepositManualView(getListActivity(), depositLayout, remittance);
            else
                logMessage("yck", "ActivityHistroyDetail.java > getAccount_type : " + remittance.getAccountType());
        }

        return view;
    }
}
