/*
 * Confirms a traffic-charge amount and performs the charge after a PIN check. The arguments supply
 * the selected BankAccount, a pre-filled Req_traffic_charge and the amount string, which are read
 * in onCreateView. Tapping recharge opens EnterPinActivity for a result. An OK result sends the
 * encrypted PIN and bio session to remipasswordConfirm, and only that call's success response
 * triggers charge(). A successful charge opens TrafficTagActivity with the result and finishes the
 * host, so onCreateView must have populated the fields before any of this runs.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.EnterPinActivity;
import com.mideto.remittance.activities.TrafficAmountActivity;
import com.mideto.remittance.activities.TrafficTagActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.BankAccount;
import com.mideto.remittance.network.model.Req_remipassword_confirm;
import com.mideto.remittance.network.model.Req_traffic_charge;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_traffic_charge;
import com.mideto.remittance.utils.HUtils;

import retrofit2.Call;
import retrofit2.Response;

public class TrafficAmountConfirmFragment extends BaseFragment implements View.OnClickListener  {

    TextView rechargeButton;
    TextView amountView;

    BankAccount selectedAccount;
    String amount;
    /**
     * Arrives partly filled in the arguments; charge() adds the member, account, amount and
     * withdraw type just before sending.
     */
    Req_traffic_charge chargeRequest;

    private TrafficAmountActivity getTrafficAmountActivity(){
        return (TrafficAmountActivity)getActivity();
    }

    public static TrafficAmountConfirmFragment newInstance(Bundle bundle){
        TrafficAmountConfirmFragment fragment = new TrafficAmountConfirmFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void charge() {
        // These values are read at charge time, from the app's current user and the selected
        // account. The withdraw type is the account type upper-cased.
        chargeRequest.setMemberSeq( getTrafficAmountActivity().getApp().mBaseUser.getMember_seq());
        chargeRequest.setAccountSeq( selectedAccount.getAccountSeq());
        chargeRequest.setAmount( amount );
        chargeRequest.setWithdrawType( selectedAccount.getAccountType().toUpperCase() );

        retrofit2.Call<Res_traffic_charge> call = RestClient
                .getService15(getContext(), getTrafficAmountActivity().getApp() )
                .trafficCharge(chargeRequest);
        Server.send(getTrafficAmountActivity(), call, new CallbackListener<Res_traffic_charge>() {
            @Override
            public void onFailure(retrofit2.Call<Res_traffic_charge> call, Response<Res_traffic_charge> response) {
            }

            @Override
            public void onResponse(retrofit2.Call<Res_traffic_charge> call, Response<Res_traffic_charge> response) {
                Intent intent = new Intent(getContext(), TrafficTagActivity.class);
                // CLEAR_TOP removes activities above an existing TrafficTagActivity, and
                // SINGLE_TOP lets a running instance on top receive the intent instead of being
                // recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("isBalance", false);
                intent.putExtra("Res_traffic_charge", response.body());
                startActivity(intent);

                // Finishing the host removes the amount screens, so Back does not return to an
                // already-charged confirmation.
                getTrafficAmountActivity().finish();
            }
        });
    }

    /**
     * The charge is started only from the confirmation's onResponse, so a rejected PIN or failed
     * request never reaches charge().
     */
    void confirmPinAndCharge(String pin, String bioSession ){
        Req_remipassword_confirm req = new Req_remipassword_confirm();
        req.setRemittancePassword(pin);
        req.setBioSessionId(bioSession);
        req.setMemberSeq(getTrafficAmountActivity().getApp().mBaseUser.getMember_seq());
        retrofit2.Call<Res> call = RestClient
                .getService15(getContext(), getTrafficAmountActivity().getApp())
                .remipasswordConfirm(req);
        Server.send(getTrafficAmountActivity(),call, new CallbackListener<Res>() {
            @Override
            public void onFailure(retrofit2.Call<Res> call, Response<Res> response) {

            }

            @Override
            public void onResponse(retrofit2.Call<Res> call, Response<Res> response) {
                charge();
            }
        });
    }

    public void launchEnterPinActivity() {
        Intent intent = new Intent(getContext(), EnterPinActivity.class);
        // Request code 9000 is the value onActivityResult checks to recognise this PIN flow.
        startActivityForResult(intent, 9000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and other request codes are ignored. getStringExtra yields null for
        // any extra EnterPinActivity did not set.
        if (resultCode == Activity.RESULT_OK && requestCode == 9000) {
            String pin = data.getStringExtra("EncryptedPin");
            String bioSession = data.getStringExtra("BioSession");
            confirmPinAndCharge(pin, bioSession);

        }
    }


    @Override
    public void onClick(View view) {
        switch( view.getId() ){
            case R.id.recharge:
                launchEnterPinActivity();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this fragment to the host's event tracking each time the fragment becomes
        // visible.
        getTrafficAmountActivity().fragmentEventTracking(getTrafficAmountActivity(), this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_traffic_amount_confirm, container, false);

        rechargeButton = view.findViewById(R.id.recharge);
        amountView = view.findViewById(R.id.amount);

        // getArguments() must be non-null and hold these keys. A missing amount falls back to an
        // empty string.
        selectedAccount = (BankAccount)getArguments().getSerializable("selectedAccount");
        chargeRequest = (Req_traffic_charge)getArguments().getSerializable("Req_traffic_charge");
        amount = getArguments().getString("amount", "");
        // Only the displayed text is formatted by HUtils.NumberSetting; the raw amount string is
        // what charge() sends.
        amountView.setText(HUtils.NumberSetting(amount, false) );
        rechargeButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
