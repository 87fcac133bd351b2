/*
 * Email verification step of sign-up. The validation button first sends the address to the server,
 * and once the confirmation dialog is dismissed it reveals the code field and starts a countdown.
 * While the code field is showing, the same button submits the typed code together with the cmid
 * from the first reply. A confirmed code sets emailVerified and forwards the email to
 * SignUpActivity.onShowPassword with the "EMAIL" type. resetEmailVerification returns everything
 * to the starting state; it runs on retry and when the countdown ends.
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
import com.mideto.remittance.activities.SignUpActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.listener.CallbackListener;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.network.Server;
import com.mideto.remittance.network.model.Req_confrim_validation;
import com.mideto.remittance.network.model.Req_validation_email;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_validation;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.TimerListener;
import com.mideto.remittance.utils.TimerUtil;
import com.mideto.remittance.view.ClearEditText;

import retrofit2.Call;
import retrofit2.Response;

public class SignUpEmailFragment extends BaseFragment implements View.OnClickListener {

    private SignUpActivity getSignUpActivity() {
        return (SignUpActivity)getActivity();
    }

    ClearEditText emailInput;
    ClearEditText codeInput;
    LinearLayout codeLayout;
    TextView timeText;
    TextView validationButton;
    TextView emailValidText;
    TextView retryButton;
    Button nextButton;

    /**
     * Created anew on each email request, replacing any earlier instance; null until the first
     * request.
     */
    TimerUtil timer;
    /**
     * Both values are passed unchanged to TimerUtil.
     */
    private int timerMinutes = 2;
    private int timerSeconds = 60;

    /**
     * Set to true only in the success dialog of confirmCode; every reset clears it.
     */
    boolean emailVerified = false;
    /**
     * Reply to the email request. Its cmid ties the later code confirmation to that request.
     */
    Res_validation validationResult;

    public static SignUpEmailFragment newInstance(Bundle extras){
        SignUpEmailFragment f = new SignUpEmailFragment();
        f.setArguments(extras);
        return f;
    }

    /**
     * 인증코드 확인
     */
    void confirmCode() {
        // Disabled while the request is in flight and enabled again only on failure.
        codeInput.setEnabled(false);
        Req_confrim_validation req = new Req_confrim_validation();
        req.setCmid(validationResult.getCmid());
        req.setCertNum(codeInput.getText().toString()); // 사용자가 입력한 인증번호

        Call<Res> call =
                RestClient.getService15(getContext(), getSignUpActivity().getApp()).validationEmail(req);
        Server.send(getSignUpActivity(), call, new CallbackListener<Res>() {
            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                // The verification state changes only when the user presses the dialog's first
                // button, not when the response arrives.
                showDialog(null, getString(R.string.email_popup1), getString(R.string.str_popup_title_ok), "", new IDialogOnClickListener() {
                    @Override
                    public void btn1() {
                        emailVerified = true;
                        nextButton.setEnabled(true);
                        validationButton.setEnabled(false);
                        // Stops the countdown so its end callback cannot reset a verified state.
                        timer.cancelTimer();

                        // emailVerified was just set and validationResult already built the
                        // request, so this goes straight on to the password step. The next button
                        // applies the same check.
                        if (emailVerified && validationResult != null) {
                            getSignUpActivity().onShowPassword("EMAIL", null, emailInput.getText().toString());
                        } else {
                            showDialog(null, getString(R.string.mobile_popup2), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                                @Override
                                public void btn1() {}
                                @Override
                                public void btn2() {}
                            });
                        }
                    }
                    @Override
                    public void btn2() {}
                });
            }

            @Override
            public void onFailure(Call<Res> call, Response<Res> response) {
                // Re-enables entry so the user can correct the code and submit it again.
                codeInput.setEnabled(true);
            }
        });
    }

    /**
     * 이메일 인증 리셋
     */
    void resetEmailVerification() {
        // Hiding codeLayout switches the validation button back to requesting an email, because
        // onClick branches on that visibility.
        validationResult = null;
        emailVerified = false;
        codeLayout.setVisibility(View.GONE);
        emailInput.setEnabled(true);
        codeInput.setText("");
        codeInput.setEnabled(true);
        // The button is re-enabled only when some email is typed, matching the email watcher's
        // rule.
        if (emailInput.getText().toString().length() > 0) {
            validationButton.setEnabled(true);
        }
        validationButton.setText(R.string.mobile2);
        nextButton.setEnabled(false);
        if (timer != null) timer.cancelTimer();
    }

    /**
     * 이메일 인증하기
     */
    void requestEmailValidation() {
        // The timer is built before the request but only started from the success dialog, so a
        // failed request leaves it idle.
        timer = new TimerUtil(timerMinutes, timerSeconds, timeText, new TimerListener() {
            @Override
            public void cancel() {}

            @Override
            public void end() {
                resetEmailVerification();
            }

            @Override
            public void start() {}
        });
        emailVerified = false;
        // Locks the email so the confirmed code belongs to the address that was sent.
        emailInput.setEnabled(false);

        Req_validation_email req = new Req_validation_email();
        req.setEmail(emailInput.getText().toString());

        Call<Res_validation> call =
                RestClient.getService15(getContext(), getSignUpActivity().getApp()).validationEmail(req);
        Server.send(getSignUpActivity(), call, new CallbackListener<Res_validation>() {
            @Override
            public void onResponse(Call<Res_validation> call, Response<Res_validation> response) {
                validationResult = response.body();
                showDialog(null, getString(R.string.email_popup0), getString(R.string.str_popup_title_ok), "", new IDialogOnClickListener() {
                    @Override
                    public void btn1() {
                        // Skips the reveal animation when the layout is already visible.
                        if (codeLayout.getVisibility() == View.GONE) {
                            HUtils.animateVisible(codeLayout, getResources().getInteger(android.R.integer.config_shortAnimTime));
                        }
                        // Stays disabled until a code is typed, because the code watcher
                        // re-enables it.
                        validationButton.setEnabled(false);
                        validationButton.setText(R.string.mobile3);
                        retryButton.setVisibility(View.VISIBLE);
                        timer.startTimer();
                    }
                    @Override
                    public void btn2() {}
                });
            }

            @Override
            public void onFailure(Call<Res_validation> call, Response<Res_validation> response) {
                // Unlocks the email field; the timer was created here but never started.
                emailInput.setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.validation:
                // One button serves two roles, chosen by whether the code section is shown.
                if (codeLayout.getVisibility() == View.GONE) {
                    if (HUtils.emailValid(emailInput.getText().toString())) {
                        emailValidText.setVisibility(View.GONE);
                        requestEmailValidation();
                    } else {
                        // An invalid format shows the inline message and sends nothing.
                        emailValidText.setVisibility(View.VISIBLE);
                    }
                } else {
                    confirmCode();
                }
                break;
            case R.id.retry:
                resetEmailVerification();
                break;
            case R.id.btn_next:
                if (emailVerified && validationResult != null) {
                    getSignUpActivity().onShowPassword("EMAIL", null, emailInput.getText().toString());
                } else {
                    showDialog(null, getString(R.string.mobile_popup2), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {}
                        @Override
                        public void btn2() {}
                    });
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_email, container, false);

        emailInput = (ClearEditText)view.findViewById(R.id.email);
        codeInput = (ClearEditText)view.findViewById(R.id.code);
        codeLayout = (LinearLayout)view.findViewById(R.id.ll_code);
        timeText = (TextView)view.findViewById(R.id.time);
        validationButton = (TextView)view.findViewById(R.id.validation);
        retryButton = (TextView)view.findViewById(R.id.retry);
        emailValidText = (TextView)view.findViewById(R.id.email_valid);
        nextButton = (Button)view.findViewById(R.id.btn_next);

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers drive the same button, so the field edited last decides whether it
                // is enabled.
                validationButton.setEnabled(emailInput.getText().toString().length() > 0 ? true : false);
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
                validationButton.setEnabled(codeInput.getText().toString().length() > 0 ? true : false);
            }
        });

        validationButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so its end callback does not touch views that no longer exist.
        if(timer != null) {
            timer.cancelTimer();
        }
        super.onDestroyView();
    }
}
