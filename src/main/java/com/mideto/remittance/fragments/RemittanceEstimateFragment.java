/*
 * Shows a remittance estimate and makes the send step depend on the member's passport status.
 * onAttach copies the estimate from the host RemittanceEstimateActivity, initViews fills every
 * view from it, and onCreateView then requests the certification status in the background. The
 * send button does nothing until that status has arrived. If the status asks for a passport expiry
 * date, it shows a date picker and posts the chosen date via submitPassportExpiredDate; otherwise
 * it goes straight to PIN entry through the activity.
 */
package com.mideto.remittance.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.RemittanceEstimateActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_passport_expired;
import com.mideto.remittance.network.model.Res_EstimateRemittance;
import com.mideto.remittance.network.model.Res_certi_getstatus;
import com.mideto.remittance.network.model.Res_passport_expired;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;

import java.math.BigDecimal;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

public class RemittanceEstimateFragment extends BaseFragment {
    /**
     * Taken from the host activity in onAttach; initViews reads it without checks, so it has to be
     * set before onCreateView, which the lifecycle order gives when the host is a
     * RemittanceEstimateActivity.
     */
    Res_EstimateRemittance estimateResult;
    /**
     * Null until the status request started in onCreateView answers; while it is null, taps on
     * send are ignored.
     */
    Res_certi_getstatus certiStatus;

    private RemittanceEstimateActivity getEstimateActivity() {
        return ((RemittanceEstimateActivity)getActivity());
    }

    public static RemittanceEstimateFragment newInstance(Bundle params) {
        RemittanceEstimateFragment fragment = new RemittanceEstimateFragment();
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * Posts the chosen expiry date for the current member and continues to PIN entry in the
     * onResponse callback; the failure callback does nothing, so the user stays on this screen and
     * can tap send again.
     */
    void submitPassportExpiredDate(String dateString) {
        Req_passport_expired reqPassport = new Req_passport_expired(dateString);
        Call call = RestClient.getService(getContext(), getEstimateActivity().getApp()).postPassportExpired(getEstimateActivity().getApp().mBaseUser.getMember_seq(), reqPassport);
        Server.sendCore(getEstimateActivity(), call, new CallbackListener<Res_passport_expired>() {
            @Override
            public void onResponse(Call<Res_passport_expired> call, Response<Res_passport_expired> response) {
                getEstimateActivity().launchEnterPinActivity();
            }

            @Override
            public void onFailure(Call<Res_passport_expired> call, Response<Res_passport_expired> response) {
            }
        });
    }

    public void initViews(View root) {
        Button sendButton = (Button)root.findViewById(R.id.btn_remittance_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status comes from an asynchronous call, so taps that come before it answers
                // are dropped rather than guessing the status.
                if (certiStatus == null) {
                    return;
                }
                HLog.d("KNE", "getPassportStatus" + certiStatus.getPassportStatus());
                // Only this exact status string brings up the date prompt; any other value,
                // including null, goes directly to PIN entry.
                if ("PASSPORT_EXPIRED_DATE_REQUIRED".equals(certiStatus.getPassportStatus())) {
                    // The picker opens on today's date.
                    final Calendar cal = Calendar.getInstance();
                    DatePickerDialog dialog = new DatePickerDialog(
                            getEstimateActivity(),
                            android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                            new DatePickerDialog.OnDateSetListener() {
                                // The picker's month is zero-based, hence month+1, and both parts
                                // are zero-padded; month index 2 with day 7 gives the suffix
                                // "0307" after the year.
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                    // yyyyMMdd
                                    String dateString = year + String.format("%02d", month+1) + String.format("%02d", dayOfMonth);
                                    submitPassportExpiredDate(dateString);
                                }
                            },
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH)
                    );

                    // Hides the calendar view so only the date fields remain, and the transparent
                    // background removes the dialog window's default frame.
                    dialog.getDatePicker().setCalendarViewShown(false);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    dialog.setTitle(R.string.wu_expire_date_title);
                    dialog.setMessage(getString(R.string.wu_expire_date_message));
                    dialog.show();
                } else {
                    getEstimateActivity().launchEnterPinActivity();
                }
            }
        });

        TextView recipientName = (TextView) root.findViewById(R.id.tv_estimate_recipient_name);
        recipientName.setText(estimateResult.getRecipientName());

        TextView recipientPhoneNumber = (TextView) root.findViewById(R.id.tv_estimate_recipient_phone);
        // The phone row is shown only when the estimate carries a phone number.
        if(estimateResult.getRecipientPhoneNumber() != null){
            recipientPhoneNumber.setVisibility(View.VISIBLE);
            recipientPhoneNumber.setText(estimateResult.getRecipientPhoneNumber());
        }
        else
            recipientPhoneNumber.setVisibility(View.GONE);

        TextView depositAmount = (TextView) root.findViewById(R.id.tv_estimate_deposit_amount);
        depositAmount.setText(";" + HUtils.NumberSetting(estimateResult.getDepositAmount(), false) + " KRW;");

        TextView toAmount = (TextView) root.findViewById(R.id.tv_estimate_receive_amount);
        toAmount.setText(HUtils.NumberSetting(estimateResult.getToAmount(), false) + " " + estimateResult.getToCurrencyCode());

        TextView exchangeRate = (TextView) root.findViewById(R.id.tv_estimate_exchange_rate);
        // JPY and VND are quoted per 100 units; every other currency is quoted per 1 unit.
        BigDecimal estimateRate = new BigDecimal(1);
        if ("JPY".equals(estimateResult.getToCurrencyCode()) || "VND".equals(estimateResult.getToCurrencyCode())) {
            estimateRate = new BigDecimal(100);
        }

        // The reverse rate is multiplied by that unit and rounded half-up to two places; a JPY
        // rate of 9.4567 shows "945.67 KRW = 100 JPY", and a USD rate of 1180.456 shows "1180.46
        // KRW = 1 USD".
        exchangeRate.setText(new BigDecimal(estimateResult.getReverseExchangeRate()).multiply(estimateRate).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " KRW = " + estimateRate + " " + estimateResult.getToCurrencyCode());

        TextView requiredTime = (TextView) root.findViewById(R.id.tv_required_time_code);
        requiredTime.setText(estimateResult.getRequiredTimeCode());

        TextView remittanceOption = (TextView) root.findViewById(R.id.tv_estimate_remittance_option);
        remittanceOption.setText(estimateResult.getRemittanceOption());

        TextView remittancePurpose = (TextView) root.findViewById(R.id.tv_estimate_remittance_purpose);
        remittancePurpose.setText(estimateResult.getRemittancePurpose());

        TextView remittanceSofCode = (TextView) root.findViewById(R.id.tv_estimate_source_of_fund);
        remittanceSofCode.setText(estimateResult.getSourceOfIncomeType());

        RelativeLayout account = (RelativeLayout) root.findViewById(R.id.ll_account);

        TextView mtoName = (TextView) root.findViewById(R.id.tv_estimate_remittance_mto_center);
        mtoName.setText(estimateResult.getMtoServiceCenterName());

        TextView mtoBranchName = (TextView) root.findViewById(R.id.tv_estimate_remittance_branch);

        // An empty branch name hides the branch row; the value "DIRECT" shows the routing number
        // in its place, and any other value is shown as it is.
        if(HUtils.isEmptyString(estimateResult.getMtoServiceCenterBranchName())) {
            mtoBranchName.setVisibility(View.GONE);
        }
        else
        {
            if ("DIRECT".equals(estimateResult.getMtoServiceCenterBranchName()))
                mtoBranchName.setText(estimateResult.getRoutingNo());
            else
                mtoBranchName.setText(estimateResult.getMtoServiceCenterBranchName());
        }

        TextView accountTitle = (TextView) root.findViewById(R.id.account_title);
        TextView accountNumber = (TextView) root.findViewById(R.id.tv_estimate_remittance_account);
        // When an account number exists, the account row is made visible here; the identifier
        // checks below can also show the row and replace both its title and its text.
        if(!HUtils.isEmptyString(estimateResult.getAccountNumber())){
            account.setVisibility(View.VISIBLE);
            accountNumber.setText(estimateResult.getAccountNumber());
        }
        TextView fee = (TextView) root.findViewById(R.id.tv_estimate_fee);
        TextView orgFee = (TextView) root.findViewById(R.id.tv_origin_fee);
        // compareTo ignores scale, so "3000" and "3000.00" count as equal; only a real difference
        // shows the original fee struck through next to the charged fee.
        if(new BigDecimal(estimateResult.getOriginFee()).compareTo(new BigDecimal(estimateResult.getTransferFee())) != 0) {
            orgFee.setVisibility(View.VISIBLE);
            orgFee.setPaintFlags(orgFee.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            orgFee.setText(HUtils.NumberSetting(estimateResult.getOriginFee(), false) + " KRW");
        }
        fee.setText(HUtils.NumberSetting(estimateResult.getTransferFee(), false) + " " + "KRW");

        // Only the first non-empty identifier in this order is shown, under its own title, and it
        // replaces any account number set above; an estimate with both an account number and an
        // Alipay ID shows the Alipay ID.
        if (!HUtils.isEmptyString(estimateResult.getAlipayId())) {
            account.setVisibility(View.VISIBLE);
            accountTitle.setText(R.string.alipay_id);
            accountNumber.setText(estimateResult.getAlipayId());
        }
        else if (!HUtils.isEmptyString(estimateResult.getBkashNumber())) {
            account.setVisibility(View.VISIBLE);
            accountTitle.setText(R.string.bkash_number);
            accountNumber.setText(estimateResult.getBkashNumber());
        }
        else if (!HUtils.isEmptyString(estimateResult.getGcashNumber())) {
            account.setVisibility(View.VISIBLE);
            accountTitle.setText(R.string.gcash_number);
            accountNumber.setText(estimateResult.getGcashNumber());
        }
        else if (!HUtils.isEmptyString(estimateResult.getIbanNumber())) {
            account.setVisibility(View.VISIBLE);
            accountTitle.setText(R.string.iban_number);
            accountNumber.setText(estimateResult.getIbanNumber());
        }
        else if (!HUtils.isEmptyString(estimateResult.getPayerId())) {
            account.setVisibility(View.VISIBLE);
            accountTitle.setText(R.string.payer_id);
            accountNumber.setText(estimateResult.getPayerId());
        }
        else if (!HUtils.isEmptyString(estimateResult.getRocketNumber())) {
            account.setVisibility(View.VISIBLE);
            accountTitle.setText(R.string.rocket_number);
            accountNumber.setText(estimateResult.getRocketNumber());
        }
        else if (!HUtils.isEmptyString(estimateResult.getVoteNumber())) {
            account.setVisibility(View.VISIBLE);
            accountTitle.setText(R.string.vote_number);
            accountNumber.setText(estimateResult.getVoteNumber());
        }
        else if (!HUtils.isEmptyString(estimateResult.getCardNumber())) {
            accountTitle.setText(R.string.card_number);
            accountNumber.setText(estimateResult.getCardNumber());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The estimate is picked up only when the host is RemittanceEstimateActivity; the log line
        // reads its sequence, so that activity must already hold the estimate when the fragment
        // attaches.
        if(getActivity() != null && getActivity() instanceof RemittanceEstimateActivity) {
            estimateResult = ((RemittanceEstimateActivity)getActivity()).resEstimateRemittance;

            logMessage("RemittanceEstimateFragment", "#### " + estimateResult.getEstimateRemittanceSeq());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_remittance_estimate, container, false);
        initViews(root);

        // The views are built from the estimate first; this request runs afterwards and only
        // updates certiStatus, which the send button reads when tapped.
        Call getCerti = RestClient.getService15(getContext(), getEstimateActivity().getApp()).onGetCertiStatus(getEstimateActivity().getApp().mBaseUser.getMember_seq());

        Server.send(getEstimateActivity(), getCerti, new CallbackListener<Res_certi_getstatus>() {
            @Override
            public void onResponse(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response) {
                logMessage("KNE", "onReqGetStatus isSuccessful");
                // The body is stored as it is; if it is null, send keeps ignoring taps.
                certiStatus = response.body();
            }

            // On failure certiStatus stays null, so the send button keeps ignoring taps for as
            // long as this view exists.
            @Override
            public void onFailure(Call<Res_certi_getstatus> call, Response<Res_certi_getstatus> response) {
            }
        });

        return root;
    }
}
