/*
 * Runs the last step of password recovery. It takes a new password twice, checks it on the device,
 * and sends its SHA-256 hash with the member seq; on success it closes the activity. The next
 * button runs `validateInputs` first and calls `changePassword` only when both fields pass. The
 * member seq comes from the logged-in user when there is one, otherwise from the fragment's
 * arguments.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.PwActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_change_password;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.view.ClearEditText;
import com.mideto.remittance.view.ColorTextView;

import retrofit2.Call;
import retrofit2.Response;

public class ForgotResetPwFragment extends BaseFragment {

    ClearEditText newPasswordInput;
    ClearEditText confirmPasswordInput;
    private TextView passwordNoticeText;
    private TextView confirmNoticeText;
    private TextView nextButton;
    private TextView idText;

    /**
     * Shows the password rule text to the user.
     */
    ColorTextView patternText;

    public static ForgotResetPwFragment newInstance(Bundle arguments) {
        ForgotResetPwFragment fragment = new ForgotResetPwFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_reset_pw, container, false);
        initView(view);
        return view;
    }

    public void initView(View view){

        idText = view.findViewById(R.id.id);
        // The "ID" argument is shown read-only so the user sees which account is being reset.
        idText.setText(getArguments().getString("ID"));
        patternText = view.findViewById(R.id.pattern);
        patternText.setText(R.string.alert_password);
        passwordNoticeText = view.findViewById(R.id.pw_noti_1);
        confirmNoticeText = view.findViewById(R.id.pw_noti_2);
        newPasswordInput = view.findViewById(R.id.forget_new_pw_0);
        confirmPasswordInput = view.findViewById(R.id.forget_new_pw_1);
        nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInputs()) {
                    changePassword();
                }
            }
        });
    }

    private PwActivity getPwActivity(){
        return (PwActivity)getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this screen to the activity's tracking each time it starts.
        getPwActivity().fragmentEventTracking(getPwActivity(), this);
    }

    public void changePassword(){

        Req_change_password body = new Req_change_password();
        // Only the SHA-256 hash of the new password leaves the device.
        body.setNewPassword(HUtils.getSHA256(newPasswordInput.getText().toString()));
        // With no logged-in user, this uses the "MEMBER_SEQ" argument; `Bundle.getInt` gives 0 if
        // it is missing. Otherwise the stored seq string is parsed, which throws if it isn't
        // numeric.
        body.setMemberSeq(HUtils.isEmptyString(getPwActivity().getApp().mBaseUser.getMember_seq()) ? getArguments().getInt("MEMBER_SEQ") : Integer.parseInt(getPwActivity().getApp().mBaseUser.getMember_seq()));
        Call<Res> call = RestClient.getService15(getContext(), getPwActivity().getApp()).changePassword(body);
        Server.send(getPwActivity(), call, new CallbackListener<Res>() {
            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                showDialog("", getString(R.string.success_pw), getString(R.string.str_popup_title_done), null, new IDialogOnClickListener() {
                    @Override
                    public void btn1() {
                        // Closing the activity ends the whole recovery flow, not just this screen.
                        getActivity().finish();
                    }

                    @Override
                    public void btn2() {

                    }
                });
            }

            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {

            }
        });

    }

    /**
     * Both fields are always checked, so a single tap updates both notices. Example: an empty new
     * password and an empty confirmation show the empty notice twice and return false. A valid
     * password with a different confirmation shows `diff_pw` and returns false.
     */
    boolean validateInputs(){
        boolean result = false;
        // Check the new password
        if (HUtils.isEmptyString(newPasswordInput.getText().toString())) {
            passwordNoticeText.setText(R.string.str_tst_send_content59);
            passwordNoticeText.setVisibility(View.VISIBLE);

        } else if (HUtils.passwordValidate(newPasswordInput.getText().toString()) == false) {
            passwordNoticeText.setText(R.string.forget_new_pw_noti);
            passwordNoticeText.setVisibility(View.VISIBLE);
        }else{
            passwordNoticeText.setVisibility(View.GONE);
            result = true;
        }

        // Check that the confirmation matches the new password
        if (HUtils.isEmptyString(confirmPasswordInput.getText().toString())) {
            confirmNoticeText.setText(R.string.str_tst_send_content59);
            confirmNoticeText.setVisibility(View.VISIBLE);
            result = false;
        } else if (!HUtils.isEmptyString(newPasswordInput.getText().toString()) && !newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            confirmNoticeText.setText(R.string.diff_pw);
            confirmNoticeText.setVisibility(View.VISIBLE);
            result = false;
        }else{
            confirmNoticeText.setVisibility(View.GONE);
        }

        return result;
    }
}
