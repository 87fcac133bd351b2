/*
 * Shows one prepaid recharge in detail. onCreateView reads a Res_recharge_list.Recharge from the
 * "history" argument, getPrepaid requests its details with the member sequence and recharge
 * sequence, and showDetail fills the views from the response. The contact button opens the dialer
 * with a fixed number, and the done button closes the hosting activity.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.PrepaidHistoryDetailActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Res_recharge_detail;
import com.mideto.remittance.network.model.Res_recharge_list;
import com.mideto.remittance.utils.HUtils;

import retrofit2.Call;
import retrofit2.Response;

public class PrepaidHistoryDetailFragment extends BaseFragment implements View.OnClickListener{


    private TextView requestDateView;
    private TextView chargingDateView;
    private TextView telecentroSeqView, phoneNumberView, requestAmountView, chargingAmountView, statusView, contactButton;

    public static PrepaidHistoryDetailFragment newInstance(Bundle args) {
        PrepaidHistoryDetailFragment fragment = new PrepaidHistoryDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public PrepaidHistoryDetailFragment()
    {
    }

    /**
     * The cast assumes the host is PrepaidHistoryDetailActivity; any other host throws
     * ClassCastException.
     */
    private PrepaidHistoryDetailActivity getPrepaidHistoryActivity(){
        return (PrepaidHistoryDetailActivity)getActivity();
    }

    /**
     * The phone goes through HUtils.phoneSetting and both amounts through HUtils.NumberSetting.
     * Status code "2" is styled as completed and shows the charging date. Every other code is
     * styled as failed with "-" as the charging date, so a charging date appears only for
     * completed recharges.
     */
    void showDetail(Res_recharge_detail recharge){
        telecentroSeqView.setText(recharge.getTelecentroSeq());
        phoneNumberView.setText(HUtils.phoneSetting(recharge.getRcgPhoneNumber()));
        requestAmountView.setText(HUtils.NumberSetting(recharge.getRcgAmount(), false));
        chargingAmountView.setText(HUtils.NumberSetting(recharge.getRcgingAmount(), false));
        requestDateView.setText(recharge.getRegDate());
        if (recharge.getRcgStatusCode().equals("2")){
            statusView.setText(R.string.completed);
            statusView.setBackgroundResource(R.drawable.rectangle_round_1e15ff);
            statusView.setTextColor(Color.parseColor("#1e15ff"));
            chargingDateView.setText(recharge.getRcgDate());
        }
        else {
            statusView.setText(R.string.fail);
            statusView.setBackgroundResource(R.drawable.rectangle_round_e60d5d);
            statusView.setTextColor(Color.parseColor("#e60d5d"));
            chargingDateView.setText("-");
        }

    }
    public void getPrepaid(Res_recharge_list.Recharge recharge) {


        // Uses the logged-in member's sequence, so mBaseUser must be set for this screen.
        Call<Res_recharge_detail> call = RestClient.getService15(getContext(), getPrepaidHistoryActivity().getApp()).onRechargeDetail(getPrepaidHistoryActivity().getApp().mBaseUser.getMember_seq(), recharge.getRechargeSeq());

        Server.send(getPrepaidHistoryActivity(), call, new CallbackListener<Res_recharge_detail>() {
            @Override
            public void onResponse(Call<Res_recharge_detail> call, Response<Res_recharge_detail> response) {
                logMessage("KNE", "onReqGetStatus isSuccessful");
                Res_recharge_detail res_recharge_detail = response.body();
                // onFailure is empty, so after a failed request the views keep their inflated
                // defaults.
                showDetail(res_recharge_detail);
            }

            @Override
            public void onFailure(Call<Res_recharge_detail> call, Response<Res_recharge_detail> response) {
            }




        });
    }


    public void initViews(View v) {
        telecentroSeqView = v.findViewById(R.id.telecentroSeq);
        requestDateView = v.findViewById(R.id.charge_request_date);
        chargingDateView = v.findViewById(R.id.charging_date);
        phoneNumberView = v.findViewById(R.id.phone_no);
        requestAmountView =  v.findViewById(R.id.charge_request_amount);
        chargingAmountView =  v.findViewById(R.id.charging_amount);
        contactButton = v.findViewById(R.id.contact);
        statusView = v.findViewById(R.id.status);

        contactButton.setOnClickListener(this);

        Button doneButton = v.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.contact){
            // ACTION_DIAL only fills in the dialer; the user must still place the call.
            Intent dialer = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:070-0000-0000"));
            dialer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialer);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_prepaid_detail, container, false);
        initViews(v);
        // Arguments must hold a Recharge under "history". initViews runs first because the
        // response writes into those views.
        getPrepaid((Res_recharge_list.Recharge)getArguments().getSerializable("history"));
        return v;
    }
}
