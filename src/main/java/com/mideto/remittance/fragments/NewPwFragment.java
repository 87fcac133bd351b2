/*
 * Lets a signed-in member change their password using three fields: the current password, a new
 * one and a confirmation. The next button runs validateInputs, which shows an error under each bad
 * field. Only when all checks pass does it call changePassword, which sends SHA-256 hashes of the
 * current and new passwords with the member sequence. On success, a dialog's first button finishes
 * the host activity. The forgot-password link hands off to the host PwActivity, and onStop hides
 * the soft keyboard.
 */
package com.mideto.remittance.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

public class NewPwFragment extends BaseFragment {
    private TextView pwNoti0Text;
    private TextView pwNoti1Text;
    private TextView pwNoti2Text;
    private TextView forgetPwText;
    private TextView nextButton;

    ColorTextView patternText;
    ClearEditText currentPwInput;
    ClearEditText newPwInput;
    ClearEditText confirmPwInput;

    private PwActivity getPwActivity() {
        return (PwActivity) getActivity();
    }

    public static NewPwFragment newInstance(Bundle aArguments) {
        NewPwFragment fragment = new NewPwFragment();
        fragment.setArguments(aArguments);
        return fragment;
    }

    /**
     * Both passwords leave the device only as SHA-256 hashes from HUtils, and the confirmation
     * field is not sent. The member sequence is stored as a string: it is parsed to int for the
     * body but passed as the string in the call.
     */
    public void changePassword() {
        Req_change_password param = new Req_change_password();
        param.setMemberSeq(Integer.parseInt(getPwActivity().getApp().mBaseUser.getMember_seq()));
        param.setCurrentPassword(HUtils.getSHA256(currentPwInput.getText().toString()));
        param.setNewPassword(HUtils.getSHA256(newPwInput.getText().toString()));
        Call<Res> call = RestClient.getService15(getContext(), getPwActivity().getApp()).changePassword(getPwActivity().getApp().mBaseUser.getMember_seq(), param);
        Server.send(getPwActivity(), call, new CallbackListener<Res>() {
            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {
            }

            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                // Shown only on success: the first button closes the password screen, and the
                // second does nothing.
                showDialog("", getString(R.string.success_pw), getString(R.string.str_popup_title_done),
                        null,
                        new IDialogOnClickListener() {
                            @Override
                            public void btn1() {
                                getActivity().finish();
                            }

                            @Override
                            public void btn2() {
                            }
                        });
            }
        });
    }

    /**
     * Checks all three fields without stopping at the first failure, so every error text is
     * updated on each tap; it returns true only when no check fails.
     */
    boolean validateInputs() {
        boolean result = true;

        if (HUtils.isEmptyString(currentPwInput.getText().toString())) {
            pwNoti0Text.setText(R.string.str_tst_send_content59);
            pwNoti0Text.setVisibility(View.VISIBLE);
            result = false;
        } else {
            pwNoti0Text.setVisibility(View.GONE);
        }

        if (HUtils.isEmptyString(newPwInput.getText().toString())) {
            pwNoti1Text.setText(R.string.str_tst_send_content59);
            pwNoti1Text.setVisibility(View.VISIBLE);
            pwNoti1Text.setVisibility(View.VISIBLE);
            result = false;
        } else if (HUtils.passwordValidate(newPwInput.getText().toString())) {
            pwNoti1Text.setVisibility(View.GONE);
        } else {
            pwNoti1Text.setText(R.string.forget_new_pw_noti);
            pwNoti1Text.setVisibility(View.VISIBLE);
            result = false;
        }

        if (HUtils.isEmptyString(confirmPwInput.getText().toString())) {
            pwNoti2Text.setText(R.string.str_tst_send_content59);
            pwNoti2Text.setVisibility(View.VISIBLE);
            result = false;
        } else {
            // A mismatch is reported only when current and new are both filled; otherwise their
            // own errors already show and the confirmation error is hidden. For example, new abc1
            // and confirm abc2, with current filled, shows the differ message.
            if (!HUtils.isEmptyString(currentPwInput.getText().toString()) && !HUtils.isEmptyString(newPwInput.getText().toString())) {
                if (!newPwInput.getText().toString().equals(confirmPwInput.getText().toString())) {
                    pwNoti2Text.setText(R.string.diff_pw);
                    pwNoti2Text.setVisibility(View.VISIBLE);
                    result = false;
                } else {
                    pwNoti2Text.setVisibility(View.GONE);
                }
            } else
                pwNoti2Text.setVisibility(View.GONE);
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_pw, container, false);
        forgetPwText = (TextView) rootView.findViewById(R.id.fotget);

        patternText = (ColorTextView) rootView.findViewById(R.id.pattern);
        patternText.setText(R.string.alert_password);

        pwNoti0Text = (TextView) rootView.findViewById(R.id.pw_noti_0);
        pwNoti1Text = (TextView) rootView.findViewById(R.id.pw_noti_1);
        pwNoti2Text = (TextView) rootView.findViewById(R.id.pw_noti_2);

        currentPwInput = (ClearEditText) rootView.findViewById(R.id.current_pw);
        newPwInput = (ClearEditText) rootView.findViewById(R.id.forget_new_pw_0);
        confirmPwInput = (ClearEditText) rootView.findViewById(R.id.forget_new_pw_1);

        nextButton = (TextView) rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network request is sent only after every field has validated.
                if (validateInputs()) {
                    changePassword();
                }
            }
        });

        forgetPwText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPwActivity().onShowForgetPWAuth();
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        getPwActivity().fragmentEventTracking(getPwActivity(), this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the soft keyboard through the current-password field's window token when the
        // screen stops, so it does not stay up over the next screen.
        InputMethodManager imm = (InputMethodManager) getPwActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentPwInput.getWindowToken(), 0);
    }
}
