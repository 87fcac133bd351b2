/*
 * Runs the identity check that opens password recovery. The user enters a phone number or an
 * email, the server sends a code, and the user submits that code; once it is confirmed, the
 * activity moves on to the reset screen. Taps on the validation link go to `onClick`, which sends
 * a code while the code section is hidden and submits the typed code once it is shown.
 * `validationResponse`, `confirmResponse`, `codeVerified` and `timerUtil` carry the state between
 * these calls. `resetValidation` clears that state; it runs when the user taps retry or when the
 * countdown ends. For a logged-in member, the contact is filled in from the server and locked.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.PwActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_pw_confrim_validation;
import com.mideto.remittance.network.model.Req_validation;
import com.mideto.remittance.network.model.Res_confrim_validation;
import com.mideto.remittance.network.model.Res_member_info;
import com.mideto.remittance.network.model.Res_validation;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.TimerListener;
import com.mideto.remittance.utils.TimerUtil;
import com.mideto.remittance.view.ClearEditText;

import retrofit2.Call;
import retrofit2.Response;

public class ForgetPWAuthFragment extends BaseFragment implements View.OnClickListener {

    /**
     * One field takes either a phone number or an email; `HUtils.KnumberValidate` decides which
     * kind each later step treats it as.
     */
    ClearEditText phoneNumberInput;
    ClearEditText codeInput;
    TextView timeText;
    TextView validationText;
    TextView retryText;
    TextView phoneErrorText;
    TextView subTitleText;
    LinearLayout codeLayout;
    Button nextButton;
    /**
     * Set when a code is sent. `submitCode` reads its cmid, member seq and contact from it, so it
     * must be non-null before the code section is used. `resetValidation` sets it back to null.
     */
    Res_validation validationResponse;
    /**
     * Set only when the code is confirmed; the next button takes the member seq from here.
     */
    Res_confrim_validation confirmResponse;
    /**
     * True only between a successful confirmation and the next send or reset.
     */
    boolean codeVerified = false;
    /**
     * Both values are passed to `TimerUtil` each time a code is sent.
     */
    private int timerCount = 2;
    private int timerSeconds = 60;
    /**
     * A new timer is built on every send. It stays null until the first send, which is why
     * `onDestroyView` and `resetValidation` check it before cancelling.
     */
    TimerUtil timerUtil;
    public static ForgetPWAuthFragment newInstance(Bundle arguments) {
        ForgetPWAuthFragment fragment = new ForgetPWAuthFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_pw_auth, container, false);

        phoneNumberInput  = view.findViewById(R.id.phone_no);
        codeInput  = view.findViewById(R.id.code);
        codeLayout  = view.findViewById(R.id.ll_code);
        timeText  = view.findViewById(R.id.time);
        validationText  = view.findViewById(R.id.validation);
        retryText  = view.findViewById(R.id.retry);
        phoneErrorText  = view.findViewById(R.id.phone_valid);
        nextButton  = view.findViewById(R.id.btn_next);
        subTitleText  = view.findViewById(R.id.sub_title);


        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The link is usable only while the contact field has text.
                validationText.setEnabled(phoneNumberInput.getText().toString().length() > 0);

            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This toggles the same link as the contact watcher, because once a code is sent
                // that link submits the code.
                validationText.setEnabled(codeInput.getText().toString().length() > 0);

            }
        });
        validationText.setOnClickListener( this );
        retryText.setOnClickListener( this );
        nextButton.setOnClickListener( this );
        // A logged-in member gets the contact filled in from the server
        if(!HUtils.isEmptyString(getPwActivity().getApp().mBaseUser.getMember_seq())){
            loadMemberInfo();
        }
        else{
            // No member seq means nobody is logged in, so the field stays editable and only the
            // subtitle is set.
            subTitleText.setText(R.string.auth_id_3);
        }

        // Retry stays hidden until a code has been sent to a user who is not logged in.
        retryText.setVisibility( View.GONE );
        return view;
    }

    /**
     * This cast assumes the host is always a `PwActivity`; every server call here needs its app
     * object.
     */
    private PwActivity getPwActivity(){
        return (PwActivity)getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        // Stops any running countdown before the views go away; its end callback calls
        // `resetValidation`, which touches these views.
        if(timerUtil != null) {
            timerUtil.cancelTimer();
        }
        super.onDestroyView();
    }
    /**
     * The code field is locked while the request runs and unlocked again only on failure. On
     * success the step is marked verified, next is enabled, the link is disabled and the countdown
     * stops. OK on the dialog then opens the reset screen with the confirmed member seq.
     */
    void requestCodeConfirm(Req_pw_confrim_validation body){
        codeInput.setEnabled(false);
        Call<Res_confrim_validation> call = RestClient.getService15(getContext(), getPwActivity().getApp()).authVerificationCodeConfirm(body);
        Server.send(getPwActivity(), call, new CallbackListener<Res_confrim_validation>() {
            @Override
            public void onResponse(Call<Res_confrim_validation> call, final Response<Res_confrim_validation> response) {
                final Res_confrim_validation body = response.body();
                confirmResponse = body;
                codeVerified = true;
                nextButton.setEnabled(true);
                validationText.setEnabled(false);
                timerUtil.cancelTimer();
                String message = "";
                // The message is picked with the same phone-or-email test used when the code was
                // sent.
                if(HUtils.KnumberValidate(phoneNumberInput.getText().toString())){
                    message = getString(R.string.mobile_popup1);
                }
                else{
                    message = getString(R.string.email_popup1);
                }
                showDialog(null, message, getString(R.string.str_popup_title_ok), "", new IDialogOnClickListener() {
                    @Override
                    public void btn1() {
                        // If the state no longer holds a verified code with its send response, the
                        // user gets the not-verified popup instead of moving on.
                        if(codeVerified && validationResponse != null){
                            getPwActivity().onShowForgotPw(phoneNumberInput.getText().toString(), body.getMemberSeq());
                        }
                        else{
                            showDialog(null, getString(R.string.mobile_popup2), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                                @Override
                                public void btn1() {
                                }

                                @Override
                                public void btn2() {
                                }
                            });
                        }
                    }

                    @Override
                    public void btn2() {

                    }
                });
            }

            @Override
            public void onFailure(Call<Res_confrim_validation> call, Response<Res_confrim_validation> response) {
                codeInput.setEnabled(true);
            }
        });
    }

    /**
     * Looks up the logged-in member's record. The phone number is shown when the member type is
     * "PHONE", otherwise the email, and the field is then locked. If the lookup fails, the field
     * stays editable.
     */
    void loadMemberInfo(){
        Call<Res_member_info> call = RestClient.getService15(getContext(), getPwActivity().getApp()).getMemberInfo(getPwActivity().getApp().mBaseUser.getMember_seq());
        Server.send(getPwActivity(), call, new CallbackListener<Res_member_info>() {
            @Override
            public void onResponse(Call<Res_member_info> call, Response<Res_member_info> response) {
                Res_member_info body = response.body();
                if("PHONE".equals(body.getMemberType())){
                    phoneNumberInput.setText(body.getPhoneNumber());
                }
                else{
                    phoneNumberInput.setText(body.getEmail());
                }
                phoneNumberInput.setEnabled(false);
            }

            @Override
            public void onFailure(Call<Res_member_info> call, Response<Res_member_info> response) {

            }
        });
    }
    /**
     * Puts the screen back in its entry state: the responses are dropped, the code section is
     * hidden, the contact is unlocked, the code is cleared, next is disabled and the countdown is
     * cancelled.
     */
    void resetValidation(){
        validationResponse = null;
        codeVerified = false;
        codeLayout.setVisibility(View.GONE);
        phoneNumberInput.setEnabled(true);
        phoneNumberInput.requestFocus();
        codeInput.setText("");
        codeInput.setEnabled(true);
        // Keeps the same rule as the contact watcher, so an empty field leaves the link in its
        // earlier state.
        if(phoneNumberInput.getText().toString().length() > 0) {
            validationText.setEnabled(true);
        }
        validationText.setText(R.string.mobile2);
        nextButton.setEnabled(false);
        if(timerUtil != null) {
            timerUtil.cancelTimer();
        }
    }
    /**
     * This is reached only while the code section is visible, which happens after a send succeeds,
     * so `validationResponse` is set. The email wins over the phone number; if both are empty,
     * neither is put in the request.
     */
    void submitCode(){
        Req_pw_confrim_validation body  = new Req_pw_confrim_validation();
        body.setCmid(validationResponse.getCmid());
        body.setVerificationCode(codeInput.getText().toString());
        body.setMemberSeq(validationResponse.getMemberSeq());
        if(!HUtils.isEmptyString(validationResponse.getEmail())){
            body.setEmail(validationResponse.getEmail());
        }
        else if(!HUtils.isEmptyString(validationResponse.getPhoneNumber())){
            body.setPhoneNumber(validationResponse.getPhoneNumber());
        }
        requestCodeConfirm(body);
    }

    /**
     * Input that passes `KnumberValidate` goes the phone route and must also pass `phoneNumVaild`;
     * anything else is treated as an email and must pass `emailValid`. If a check fails, an error
     * is shown under the field and no request is sent.
     */
    void requestValidationByInput(){
        if(HUtils.KnumberValidate(phoneNumberInput.getText().toString())) {
           if(HUtils.phoneNumVaild(phoneNumberInput.getText().toString())) {
               phoneErrorText.setVisibility(View.GONE);
               requestPhoneValidation();
            }else{
                phoneErrorText.setText(R.string.str_tv_signup_content16);
               phoneErrorText.setVisibility(View.VISIBLE);
               return;
            }
        }else {
            if(HUtils.emailValid(phoneNumberInput.getText().toString())) {
                phoneErrorText.setVisibility(View.GONE);
                requestEmailValidation();
            }else {
                phoneErrorText.setText(R.string.str_tv_signup_content10);
                phoneErrorText.setVisibility(View.VISIBLE);
            }
        }

    }

    void requestEmailValidation(){
        Req_validation body  = new Req_validation();
        body.setEmail(phoneNumberInput.getText().toString());
        sendValidationRequest(body);
    }

    void requestPhoneValidation(){
        Req_validation body  = new Req_validation();
        body.setCallingCode("82");
        body.setPhoneNumber(phoneNumberInput.getText().toString());
        sendValidationRequest(body);
    }

    /**
     * A fresh timer is built whose end resets the screen. It is started only after the user
     * dismisses the sent dialog, not when the request goes out. The contact is locked while the
     * request runs.
     */
    void sendValidationRequest(Req_validation body){
        timerUtil= new TimerUtil(timerCount,timerSeconds, timeText, new TimerListener() {
            @Override public void start() {}
            @Override public void end() { resetValidation(); }
            @Override public void cancel() {}
        });
        codeVerified = false;
        phoneNumberInput.setEnabled(false);

        Call<Res_validation> call = RestClient.getService15(getContext(), getPwActivity().getApp()).authVerificationCode(body);
        Server.send(getPwActivity(), call, new CallbackListener<Res_validation>() {
            @Override
            public void onResponse(Call<Res_validation> call, final Response<Res_validation> response) {
                validationResponse = response.body();
                String message = "";
                if(HUtils.KnumberValidate(phoneNumberInput.getText().toString())){
                    message = getString(R.string.mobile_popup0);
                }
                else{
                    message = getString(R.string.email_popup0);
                }
                showDialog(null, message, getString(R.string.str_popup_title_ok), "", new IDialogOnClickListener() {
                    @Override
                    public void btn1() {
                        // The code section is animated in only when hidden, so repeated sends
                        // don't replay the animation.
                        if(codeLayout.getVisibility() == View.GONE){
                            HUtils.animateVisible(codeLayout, getResources().getInteger(android.R.integer.config_shortAnimTime));
                        }

                        validationText.setEnabled(false);
                        // From now on, `onClick` sends link taps to `submitCode`, because the code
                        // section is visible.
                        validationText.setText(R.string.mobile3);
                        // Retry is offered only to users who are not logged in.
                        if(HUtils.isEmptyString(getPwActivity().getApp().mBaseUser.getMember_seq())){
                            retryText.setVisibility(View.VISIBLE);
                        }
                        timerUtil.startTimer();

                    }

                    @Override
                    public void btn2() {

                    }
                });
            }

            @Override
            public void onFailure(Call<Res_validation> call, Response<Res_validation> response) {
                // Only a user who is not logged in gets the field back; a logged-in member's
                // contact stays locked as loaded.
                if(HUtils.isEmptyString(getPwActivity().getApp().mBaseUser.getMember_seq())){
                    phoneNumberInput.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.validation:
                // The code section's visibility is the only state that chooses between sending and
                // submitting.
                if(codeLayout.getVisibility() == View.GONE){
                    requestValidationByInput();
                }
                else{
                    submitCode();
                }
                break;
            case R.id.retry:
                resetValidation();
                break;
            case R.id.btn_next:
                // Both flags are needed, because `codeVerified` alone may outlast a reset of the
                // send response.
                if(!codeVerified || validationResponse == null){
                    showDialog(null, getString(R.string.mobile_popup2), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {
                        }

                        @Override
                        public void btn2() {
                        }
                    });
                }
                else{
                    // `codeVerified` is set in the same callback that stores `confirmResponse`, so
                    // it is non-null here.
                    getPwActivity().onShowForgotPw(phoneNumberInput.getText().toString(), confirmResponse.getMemberSeq());
                }
                break;
        }
    }
}
