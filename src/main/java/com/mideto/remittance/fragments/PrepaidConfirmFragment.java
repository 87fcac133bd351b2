/*
 * Shows a pending recharge for the user to confirm and then submits it. The Req_recharge from the
 * arguments fills the phone and amount fields. Next sends it through Server.sendNoPopup. The
 * hosting PrepaidActivity is then told the outcome: attachComplete with the response body on
 * success, or attachFail with the body or null on failure. paymentPending blocks a second
 * submission while a request is in flight.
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
import com.mideto.remittance.activities.PrepaidActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_recharge;
import com.mideto.remittance.network.model.Res_recharge;
import com.mideto.remittance.utils.HUtils;

import retrofit2.Call;
import retrofit2.Response;

public class PrepaidConfirmFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Taken from the arguments in initViews; it is both displayed and sent as the request body, so
     * it must be non-null before the view is built.
     */
    Req_recharge rechargeRequest;
    TextView phoneNoView,paymentAmountView,chargeAmountView;
    Button nextButton;
    /**
     * Set before sending and cleared only on failure, so after a success further taps stay
     * ignored.
     */
    private boolean paymentPending;

    private PrepaidActivity getPrepaidActivity(){
        return (PrepaidActivity)getActivity();
    }

    private void getPayment(){
        Call<Res_recharge> responseCall = RestClient.getService15(getContext(),getPrepaidActivity().getApp()).onRequestRecharge(rechargeRequest);
        // sendNoPopup is used so that errors are shown by the fail screen through attachFail
        // rather than by a generic dialog.
        Server.sendNoPopup(getPrepaidActivity(), responseCall, new CallbackListener<Res_recharge>(){
            @Override
            public void onFailure(Call<Res_recharge> call, Response<Res_recharge> response) {
                paymentPending = false;
                // A failure without a parsed body passes null, so the fail screen must handle a
                // missing Res_recharge.
                getPrepaidActivity().attachFail(response != null && response.body() != null? response.body(): null);
            }

            @Override
            public void onResponse(Call<Res_recharge> call, Response<Res_recharge> response) {
            	logMessage("KNE", "getPayment isSuccessful");
                getPrepaidActivity().attachComplete(response.body());
            }
        });
    }

    public static PrepaidConfirmFragment newInstance(Bundle args) {
        PrepaidConfirmFragment f = new PrepaidConfirmFragment();
        f.setArguments(args);
        return f;
    }
    public void initViews(View view){
        rechargeRequest = (Req_recharge)getArguments().getSerializable("Req_recharge");
        phoneNoView = (TextView)view.findViewById(R.id.phone_no);
        paymentAmountView = (TextView)view.findViewById(R.id.payment_amount);
        chargeAmountView = (TextView)view.findViewById(R.id.charge_amount);
        nextButton = (Button)view.findViewById(R.id.btn_next);

        // Payment and charge amounts both show rcgAmount, so they always read the same.
        phoneNoView.setText(HUtils.phoneSetting(rechargeRequest.getRcgPhoneNumber()));
        paymentAmountView.setText(HUtils.NumberSetting(rechargeRequest.getRcgAmount(),false));
        chargeAmountView.setText(HUtils.NumberSetting(rechargeRequest.getRcgAmount(),false));

        nextButton.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) { super.onAttach(context);}

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_next:
                // Only one recharge request is sent at a time. Taps while one is pending are
                // ignored, and a failure allows another try.
                if (paymentPending) {
                    break;
                }
                paymentPending = true;
                getPayment();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prepaid_confirm,container,false);
        initViews(view);
        return view;
    }

}
