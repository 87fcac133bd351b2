/*
 * Shows the chosen withdrawal amount and fee, then asks for the remittance PIN before going on.
 * Tapping next opens EnterPinActivity with request code 9000. Its result carries an encrypted PIN
 * and a biometric session id, which confirmRemittancePassword sends to the server together with
 * the member sequence. Only a successful response advances the flow, by asking ATMActivity to show
 * the OTP step.
 */
package com.mideto.remittance.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ATMActivity;
import com.mideto.remittance.activities.EnterPinActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_remipassword_confirm;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.utils.HUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ATMConfirmFragment extends BaseFragment implements View.OnClickListener {

    TextView amountText;
    Button nextButton;
    TextView feeText;

    private ATMActivity getAtmActivity() {
        return (ATMActivity) getActivity();
    }

    public static ATMConfirmFragment newInstance(Bundle arguments) {
        ATMConfirmFragment fragment = new ATMConfirmFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The request bundles the PIN ciphertext and session id exactly as EnterPinActivity returned
     * them, plus the signed-in member's sequence from the app's base user.
     */
    void confirmRemittancePassword(String encryptedPin, String biocontextID){
        Req_remipassword_confirm req = new Req_remipassword_confirm();
        req.setRemittancePassword(encryptedPin);
        req.setBioSessionId(biocontextID);
        req.setMemberSeq(getAtmActivity().getApp().mBaseUser.getMember_seq());

        final Call<Res> call = RestClient.getService15(getContext(), getAtmActivity().getApp()).remipasswordConfirm(req);
        Server.sendColosePopup(getAtmActivity(), call, new CallbackListener<Res>() {
            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                // Advancing to OTP happens only on this success path; the failure callback leaves
                // the confirm screen as it is.
                getAtmActivity().attachOTPFragment();
            }

            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {

            }
        });
    }

    /**
     * Request code 9000 must match the check in onActivityResult, or the returned PIN is ignored.
     */
    public void launchEnterPinActivity() {
        Intent i = new Intent(getContext(), EnterPinActivity.class);
        startActivityForResult(i, 9000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled PIN screen or a result for another request leaves
        // the screen unchanged and sends nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 9000) {
            // EnterPinActivity is expected to return these two extras; a missing extra arrives
            // here as null and is forwarded as null.
            String encryptedPin = data.getStringExtra("EncryptedPin");
            String biocontextID = data.getStringExtra("BioSession");
            confirmRemittancePassword(encryptedPin, biocontextID);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                launchEnterPinActivity();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_atm_confirm, container, false);
        amountText = view.findViewById(R.id.amount);
        nextButton = view.findViewById(R.id.btn_next);
        feeText = view.findViewById(R.id.fee);

        // The amount arrives as an int in won and gets no currency suffix. The fee comes as a
        // String under "fee_atm_withdraw" and is shown with the separate currency argument.
        int amount = getArguments().getInt("amount");
        amountText.setText(HUtils.NumberSetting(amount, false));
        String fee = getArguments().getString("fee_atm_withdraw");
        String currency = getArguments().getString("currency");
        feeText.setText(getText(R.string.fee) + " " + HUtils.NumberSetting(fee, false) + " " + currency);
        nextButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so coming back from the PIN screen reports this screen to the
        // activity's tracking again.
        getAtmActivity().fragmentEventTracking(getAtmActivity(), this);
    }
}
