/*
 * A two-step phone number change. In step one requestSms sends the current and new numbers, saves
 * the returned sms_seq in smsSeq, locks both number fields and starts a resend countdown. In step
 * two the Next view sends smsSeq, both numbers and the typed code to setPhoneNumber, and success
 * leads to logout, which clears the session and opens the login screen. Before each request the
 * shared authorization map in BaseUser gets the "Accept-Language" and "os" headers. onStart calls
 * init, which makes both number fields focusable again.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityLogIn;
import com.mideto.remittance.activities.ActivitySetting;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.base.BaseUser;
import com.mideto.remittance.network.HanErrorUtils;
import com.mideto.remittance.network.model.Req_changephone_getsms;
import com.mideto.remittance.network.model.Req_changephone_setnum;
import com.mideto.remittance.network.model.Res_bank_add;
import com.mideto.remittance.network.model.Res_changephone_getsms;
import com.mideto.remittance.utils.CommonToast;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.SMSTimerUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragSettingDetail_ChangePhoneNumber extends BaseFragment implements View.OnClickListener{
    private EditText currentPhoneField;
    private EditText changePhoneField;
    private Button getCertButton;
    private TextView nextTextView;
    /**
     * Empty until a code request succeeds; onClick uses its length as the gate for step two, and
     * setPhoneNumber sends it back to the server.
     */
    private String smsSeq = "";
    private TextView smsCounterView;
    EditText certNumberField;

    SMSTimerUtil smsTimer ;
    /**
     * Both values only go to the SMSTimerUtil constructor in requestSms, along with the counter
     * view and the request button it drives.
     */
    int timerCount = 2;
    int timerSeconds = 60;

    private ActivitySetting getSettingActivity(){
        return (ActivitySetting) getActivity();
    }

    public static FragSettingDetail_ChangePhoneNumber newInstance(Bundle args, ImageView topImage) {
        FragSettingDetail_ChangePhoneNumber frag = new FragSettingDetail_ChangePhoneNumber();
        frag.setArguments(args);
        topImage.setVisibility(View.GONE);
        return frag;
    }

    /**
     * A new timer object is built on every request and replaces the earlier one, but it is started
     * only when the response succeeds.
     */
    private void requestSms(String oldPhone,String newPhone) {

        HUtils.ShowLoadingAnimation(getActivity());
        smsTimer = new SMSTimerUtil(timerCount, timerSeconds,smsCounterView,getCertButton);
        CommonToast toast = new CommonToast(getSettingActivity());
        Req_changephone_getsms request = new Req_changephone_getsms();
        request.setCurrent_phone_number(oldPhone);
        request.setNext_phone_number(newPhone);

        // Changes the shared header map in place; any exception is printed and the call still goes
        // out with whatever map BaseUser holds.
        try {
            Map<String, String> authorization = getApps().mBaseUser.getAuthorization();
            authorization.put("Accept-Language", HUtils.getLanguage(getActivity()));
            authorization.put("os", "aos");
            getApps().mBaseUser.setAuthorization(authorization);
        }catch(Exception e){
            e.printStackTrace();
        }

        getUserService().onChangePhoneGetSms(getSettingActivity().getApp().mBaseUser.getAuthorization(), getSettingActivity().getApp().mBaseUser.getMember_seq(),request).enqueue(new Callback<Res_changephone_getsms>() {
            @Override
            public void onResponse(Call<Res_changephone_getsms> call, Response<Res_changephone_getsms> response) {
                if(response.isSuccessful()) {
                    smsTimer.startTimer();
                    getCertButton.setText(getResources().getString(R.string.str_signup_46));
                    smsCounterView.setTextColor(getResources().getColor(R.color.color_e90000));
                    HLog.w("hyt","onReqChangePhoneGetSms isSuccessful");
                    Res_changephone_getsms sms = response.body();
                    smsSeq =  sms.getSms_seq();
                    // setPhoneNumber reads both fields again, so making them unfocusable once a
                    // seq exists keeps step two sending the same numbers the code was sent for.
                    if(smsSeq.length()>0){
                        currentPhoneField.setFocusable(false);
                        changePhoneField.setFocusable(false);

                    }
                    // Compares the text just set from str_signup_46 with the literal "Resend", so
                    // the button is disabled only when that resource resolves to exactly this
                    // string.
                    if (getCertButton.getText().toString().equals("Resend")) {
                        getCertButton.setEnabled(false);
                    }

                    toast.showToast(getString(R.string.str_tv_setting_content42), Toast.LENGTH_SHORT);
                } else {
                    // Server errors come back as a code parsed from the error body, while a
                    // transport failure in onFailure shows code -1; either way the loading
                    // animation is hidden.
                    int errorCode = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getSettingActivity().mBaseActivity, "", errorCode);
                }
                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onFailure(Call<Res_changephone_getsms> call, Throwable t) {
                HUtils.errorPopup(getSettingActivity().mBaseActivity, "", -1);
                HUtils.HideLoadingAnimation();

            }
        });

    }

    /**
     * The auth number is the only value taken from the argument; the seq and both phone numbers
     * come from fragment state, so requestSms must have succeeded first.
     */
    private void setPhoneNumber(String certiNunumber) {
        HUtils.ShowLoadingAnimation(getActivity());
        CommonToast toast = new CommonToast(getSettingActivity());
        Req_changephone_setnum request = new Req_changephone_setnum();
        request.setSms_seq(smsSeq);
        request.setCurrent_phone_number(currentPhoneField.getText().toString());
        request.setNext_phone_number(changePhoneField.getText().toString());
        request.setAuth_number(certiNunumber);

        try {
            Map<String, String> authorization = getApps().mBaseUser.getAuthorization();
            authorization.put("Accept-Language", HUtils.getLanguage(getActivity()));
            authorization.put("os", "aos");
            getApps().mBaseUser.setAuthorization(authorization);
        }catch(Exception e){
            e.printStackTrace();
        }

        getUserService().onChangePhoneSetNum(getSettingActivity().getApp().mBaseUser.getAuthorization(), getSettingActivity().getApp().mBaseUser.getMember_seq(),request).enqueue(new Callback<Res_bank_add>() {
            @Override
            public void onResponse(Call<Res_bank_add> call, Response<Res_bank_add> response) {
                if(response.isSuccessful()) {
                    HLog.w("hyt","onReqChangePhoneNumber isSuccessful");
                    toast.showToast(getString(R.string.str_tv_setting_content41), Toast.LENGTH_SHORT);
                    // After a successful change the user is logged out, so the next sign-in uses
                    // the new number.
                    logout();
                } else {
                    int errorCode = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getSettingActivity().mBaseActivity, "", errorCode);
                }
                HUtils.HideLoadingAnimation();
            }

            @Override
            public void onFailure(Call<Res_bank_add> call, Throwable t) {
                HUtils.errorPopup(getSettingActivity().mBaseActivity, "", -1);
                HUtils.HideLoadingAnimation();

            }
        });

    }
    /**
     * Logs out with the stored session; on success it clears the stored member seq and session and
     * swaps in an empty BaseUser, so later reads of mBaseUser see no member.
     */
    private void logout() {
        HUtils.ShowLoadingAnimation(getActivity());
        try {
            Map<String, String> authorization = getApps().mBaseUser.getAuthorization();
            authorization.put("Accept-Language", HUtils.getLanguage(getActivity()));
            authorization.put("os", "aos");
            getApps().mBaseUser.setAuthorization(authorization);
        }catch(Exception e){
            e.printStackTrace();
        }

        getUserService().onLogout(getSettingActivity().getApp().mBaseUser.getAuthorization(), HUtils.getSession(getSettingActivity().getApp())).enqueue(new Callback<Res_bank_add>() {
            @Override
            public void onResponse(Call<Res_bank_add> call, Response<Res_bank_add> response) {
                if(response.isSuccessful()) {
                    HUtils.clearMemSeqSession(getSettingActivity());
                    getSettingActivity().getApp().mBaseUser = new BaseUser();
                    Intent i = new Intent(getSettingActivity(), ActivityLogIn.class);
                    // CLEAR_TOP removes any activities above an existing login activity, and
                    // SINGLE_TOP reuses it if it is already on top.
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                } else {
                    int errorCode = HanErrorUtils.parseError(response.errorBody());
                    HUtils.errorPopup(getSettingActivity(), "", errorCode);
                }
                HUtils.HideLoadingAnimation();
            }
            @Override
            public void onFailure(Call<Res_bank_add> call, Throwable t) {
                HUtils.errorPopup(getSettingActivity(), "", -1);
                HUtils.HideLoadingAnimation();
            }
        });
    }

    /**
     * Called from onStart, so returning to this screen unlocks both number fields; smsSeq is kept
     * as it was.
     */
    public void init(){
        currentPhoneField.setFocusable(true);
        changePhoneField.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        CommonToast toast = new CommonToast(getSettingActivity());
        String msg = "";
        switch (v.getId()){
            case R.id.btn_setting_changephone_getcerti:
            // Checks only that both fields are non-empty; the digit filter from setFilter is the
            // only other check on their contents.
            if (currentPhoneField.getText().length()>0&&changePhoneField.getText().length()>0){

                requestSms(currentPhoneField.getText().toString(),changePhoneField.getText().toString());
            } else {
                msg = getString(R.string.str_tv_setting_content38);
                toast.showToast(msg, Toast.LENGTH_SHORT);
            }
            break;

            case R.id.tv_next:
                // When a code is present the inner break skips the toast below; otherwise the
                // message shows which step is missing: no smsSeq gives content40, an empty code
                // gives content39.
                if(smsSeq.length()>0) {
                    if (certNumberField.getText().length()>0) {
                        setPhoneNumber(certNumberField.getText().toString());
                        break;
                    } else {
                        msg = getString(R.string.str_tv_setting_content39);
                    }
                }else {
                    msg = getString(R.string.str_tv_setting_content40);
                }
                toast.showToast(msg, Toast.LENGTH_SHORT);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater LayoutInflater, ViewGroup ViewGroup, Bundle savedInstanceState){
        View v = LayoutInflater.inflate(R.layout.frag_setting_detail_changephonenumber, ViewGroup, false);
        currentPhoneField = (EditText) v.findViewById(R.id.et_setting_changephone_current);
        changePhoneField = (EditText) v.findViewById(R.id.et_setting_changephone_change);
        certNumberField = (EditText) v.findViewById(R.id.et_setting_changephone_certinum);
        // Must run after the two findViewById calls above, since it sets filters on those fields.
        setFilter();
        getCertButton =  v.findViewById(R.id.btn_setting_changephone_getcerti);
        nextTextView =  v.findViewById(R.id.tv_next);
        smsCounterView =  v.findViewById(R.id.tv_sms_counter);

        getCertButton.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        getSettingActivity().fragmentEventTracking(getSettingActivity(),this);
        init();
    }

    /**
     * Limits both phone fields with HUtils.filter_number(20); the code field gets no filter.
     */
    public void setFilter(){
        currentPhoneField.setFilters(HUtils.filter_number(20));
        changePhoneField.setFilters(HUtils.filter_number(20));
    }

}
