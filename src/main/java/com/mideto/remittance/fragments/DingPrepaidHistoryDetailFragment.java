/*
 * Shows the details of one prepaid top-up picked from the history list. onCreateView inflates the
 * layout, and initViews caches every TextView and wires the done button. getDingPrepaid then
 * requests the full record for the Recharge passed under the "history" argument. When a response
 * arrives, bindDetail fills the cached views: the bank transfer rows appear only for manual
 * withdraw types, and the status label is coloured by its status code. The host must be a
 * DingPrepaidHistoryDetailActivity, because the request takes the app and the signed-in member
 * from it through a cast.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.DingPrepaidHistoryDetailActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_ding_detail;
import com.mideto.remittance.network.model.Res_recharge_list;
import com.mideto.remittance.utils.HUtils;

import retrofit2.Call;
import retrofit2.Response;

public class DingPrepaidHistoryDetailFragment extends BaseFragment implements View.OnClickListener
{
    private TextView validUntil, chargeRequestDate, countryName, dingSeq, providerName, productName, phoneNumber, depositAmount, localCurrency, exchangeRate, statusText;
    private TextView fromBank,fromAccount,toBankKr,toBankEn,toAccount,holderName;
    /**
     * Holds the payer bank, deposit account and deadline rows; bindDetail switches it between
     * VISIBLE and GONE depending on the withdraw type.
     */
    private LinearLayout manualLayout;

    /**
     * Stores args as the fragment arguments; the bundle must carry the Recharge under "history",
     * because onCreateView reads it back with that key.
     */
    public static DingPrepaidHistoryDetailFragment newInstance(Bundle args)
    {
        DingPrepaidHistoryDetailFragment fragment = new DingPrepaidHistoryDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Casts the host, so a ClassCastException follows if this fragment is attached to any other
     * activity.
     */
    private DingPrepaidHistoryDetailActivity getDetailActivity()
    {
        return (DingPrepaidHistoryDetailActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_ding_prepaid_detail, container, false);
        // The views are looked up before the request is sent, because bindDetail writes into these
        // fields when the response comes back.
        initViews(view);
        // If "history" is missing, getSerializable returns null and getDingPrepaid fails on
        // recharge.getRechargeSeq().
        getDingPrepaid((Res_recharge_list.Recharge) getArguments().getSerializable("history"));
        return view;
    }

    public void initViews(View view)
    {
        manualLayout = view.findViewById(R.id.manual);
        fromBank = view.findViewById(R.id.from_bank);
        fromAccount = view.findViewById(R.id.from_account);
        toBankKr = view.findViewById(R.id.to_bank_kr);
        toBankEn = view.findViewById(R.id.to_bank_en);
        toAccount = view.findViewById(R.id.to_account);
        holderName = view.findViewById(R.id.holder_name_kr);
        validUntil = view.findViewById(R.id.valid_until);

        chargeRequestDate = view.findViewById(R.id.charge_request_date);
        countryName = view.findViewById(R.id.prepaid_charge_country);
        dingSeq = view.findViewById(R.id.ding_seq);
        providerName = view.findViewById(R.id.provider);
        productName = view.findViewById(R.id.prepaid_product);
        phoneNumber = view.findViewById(R.id.charge_phone_no);
        depositAmount = view.findViewById(R.id.charge_request_amount);
        localCurrency = view.findViewById(R.id.local_currency);
        exchangeRate = view.findViewById(R.id.prepaid_exchange_rate);
        statusText = view.findViewById(R.id.status);

        // The done button closes the whole host activity rather than popping only this fragment.
        Button btn_done = view.findViewById(R.id.btn_done);
        btn_done.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    public void getDingPrepaid(Res_recharge_list.Recharge recharge)
    {
        // The record is identified by two keys: the member_seq of the app's signed-in user and the
        // recharge sequence of the selected history item.
        Call<Res_ding_detail> callbackCall = RestClient.getService15(getContext(), getDetailActivity().getApp()).onDingDetail(getDetailActivity().getApp().mBaseUser.getMember_seq(), recharge.getRechargeSeq());
        Server.send(getDetailActivity(), callbackCall, new CallbackListener<Res_ding_detail>()
        {
            @Override
            public void onResponse(Call<Res_ding_detail> call, Response<Res_ding_detail> response)
            {
                // The body is handed straight to bindDetail, which dereferences it, so a
                // successful response has to carry a body.
                Res_ding_detail res_ding_detail = response.body();
                bindDetail(res_ding_detail);
            }

            @Override
            public void onFailure(Call<Res_ding_detail> call, Response<Res_ding_detail> response)
            {

            }
        });


    }

    /**
     * getWithdrawType and getTopupStatusCode are dereferenced without checks, so both must be
     * non-null in every response passed here.
     */
    void bindDetail(Res_ding_detail res_ding_detail){

        // Case-insensitive check: "auto" upper-cases to "AUTO" and "HanCash" lower-cases to
        // "hancash", and both hide the manual section. Any other type, such as "BANK", shows it
        // with the payer and deposit account details.
        if (!res_ding_detail.getWithdrawType().toUpperCase().equals("AUTO") && !res_ding_detail.getWithdrawType().toLowerCase().equals("hancash"))
        {
            manualLayout.setVisibility(View.VISIBLE);
            fromBank.setText(res_ding_detail.getBankNameKor());
            fromAccount.setText(res_ding_detail.getAccountNumber());
            toBankKr.setText(res_ding_detail.getDepositBankNameKor());
            toBankEn.setText(res_ding_detail.getDepositBankNameEng());
            toAccount.setText(res_ding_detail.getDepositAccountNumber());
            holderName.setText(res_ding_detail.getDepositerName());
            validUntil.setText(res_ding_detail.getDepositUntil());
        }
        else
        {
            manualLayout.setVisibility(View.GONE);
        }

        dingSeq.setText(res_ding_detail.getTopupTransferSeq());
        chargeRequestDate.setText(res_ding_detail.getRegDate());
        countryName.setText(res_ding_detail.getCountryName());
        providerName.setText(res_ding_detail.getProviderName());
        productName.setText(HUtils.NumberSetting(res_ding_detail.getReceiveAmount(), true));
        phoneNumber.setText(res_ding_detail.getReceiverPhoneNumber());
        depositAmount.setText(HUtils.NumberSetting(res_ding_detail.getDepositAmount(), false));
        // Here the format arguments are amount then currency, but on the next line they are
        // currency then rate; each order has to match its own string resource.
        localCurrency.setText(getString(R.string.local_currency, HUtils.NumberSetting(res_ding_detail.getReceiveAmount(), true), res_ding_detail.getReceiveAmountCurrency()));
        exchangeRate.setText(getString(R.string.prepaid_exchange_rate, res_ding_detail.getReceiveAmountCurrency(), HUtils.NumberSetting(res_ding_detail.getExchangeRate(), true)));

        // Each branch pairs a rounded background drawable with the text colour of the same hex
        // name, so codes grouped in one branch, such as REJECT and REJECT_REFUND, look identical.
        // Matching is exact and case-sensitive, so "complete" falls through to the final branch.
        if (res_ding_detail.getTopupStatusCode().equals("ESTIMATE")){
            statusText.setBackgroundResource(R.drawable.rectangle_round_0579ff);
            statusText.setTextColor(getContext().getResources().getColor(R.color.color_0579ff));
        }else if (res_ding_detail.getTopupStatusCode().equals("WAITING_INQUIRY")){
            statusText.setBackgroundResource(R.drawable.rectangle_round_5855d7);
            statusText.setTextColor(getContext().getResources().getColor(R.color.color_5855d7));
        }else if (res_ding_detail.getTopupStatusCode().equals("PROCESSING_INQUIRY") || res_ding_detail.getTopupStatusCode().equals("TRY_CHECK")){
            statusText.setBackgroundResource(R.drawable.rectangle_round_8cd300);
            statusText.setTextColor(getContext().getResources().getColor(R.color.color_8cd300));
        }else if (res_ding_detail.getTopupStatusCode().equals("ERROR")){
            statusText.setBackgroundResource(R.drawable.rectangle_round_ec1e1e);
            statusText.setTextColor(getContext().getResources().getColor(R.color.color_ec1e1e));
        }
        else if (res_ding_detail.getTopupStatusCode().equals("REJECT") || res_ding_detail.getTopupStatusCode().equals("REJECT_REFUND")){
            statusText.setBackgroundResource(R.drawable.rectangle_round_ff397e);
            statusText.setTextColor(getContext().getResources().getColor(R.color.color_ff397e));
        }else if (res_ding_detail.getTopupStatusCode().equals("COMPLETE")){
            statusText.setBackgroundResource(R.drawable.rectangle_round_00d3a7);
            statusText.setTextColor(getContext().getResources().getColor(R.color.color_00d3a7));
        }else if (res_ding_detail.getTopupStatusCode().equals("REFUND") || res_ding_detail.getTopupStatusCode().equals("WAITING_REFUND")){
            statusText.setBackgroundResource(R.drawable.rectangle_round_9b9b9b);
            statusText.setTextColor(getContext().getResources().getColor(R.color.color_9b9b9b));
        }else {
            // CANCEL and unknown codes
            statusText.setBackgroundResource(R.drawable.rectangle_round_262626);
            statusText.setTextColor(getContext().getResources().getColor(R.color.color_262626));
        }
        // The label text comes from getTopupStatus, which is separate from the code used above to
        // pick the colours.
        statusText.setText(res_ding_detail.getTopupStatus());
    }

    /**
     * For the contact view, ACTION_DIAL opens the dialer with a preset number and leaves placing
     * the call to the user; other view ids are ignored.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.contact:
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:070-1234-5678"));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                break;
        }
    }
}
