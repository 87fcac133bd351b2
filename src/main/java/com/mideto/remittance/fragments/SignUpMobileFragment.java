/*
 * Runs the phone step of sign-up: the user enters a number, asks for an SMS code, types the code
 * and has it confirmed before moving on. onClick gives the single validation button two jobs,
 * chosen by whether the code layout is visible. While it is gone, a tap requests an SMS through
 * requestValidationSms; once it shows, a tap calls verifyCode. The two calls share
 * validationResponse, whose cmid ties the confirm request to the earlier SMS request, and the
 * validated flag, and together these gate the next button. A TimerUtil built for each request
 * limits how long the code can be entered, and resetValidation returns the screen to number entry.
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
import com.mideto.remittance.network.model.Req_validation_sms;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_validation;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.TimerListener;
import com.mideto.remittance.utils.TimerUtil;
import com.mideto.remittance.view.ClearEditText;

import retrofit2.Call;
import retrofit2.Response;

public class SignUpMobileFragment extends BaseFragment implements View.OnClickListener {

    ClearEditText phoneEditText;
    ClearEditText codeEditText;
    LinearLayout codeLayout;
    TextView timeText;
    TextView validationButton;
    TextView phoneValidText;
    TextView retryText;
    Button nextButton;
    /**
     * Body of the SMS request's response; its cmid is sent back by verifyCode, and a null value
     * makes the next button refuse to advance.
     */
    Res_validation validationResponse;
    TimerUtil timerUtil;
    /**
     * Set only when the confirm call succeeds; cleared by resetValidation and again at every new
     * SMS request.
     */
    boolean validated = false;

    /**
     * count and seconds are passed unchanged to each new TimerUtil in requestValidationSms.
     */
    private int count = 2;
    private int seconds = 60;

    private SignUpActivity activity() {
        return (SignUpActivity) getActivity();
    }

    public SignUpMobileFragment() {
    }

    public static SignUpMobileFragment newInstance(Bundle bundle) {

        SignUpMobileFragment fragment = new SignUpMobileFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Sends the typed code together with the cmid from the SMS response, and locks the code field
     * while the call runs; only a failure unlocks it. onClick reaches this only while the code
     * layout shows, which happens after an SMS response has set validationResponse.
     */
    void verifyCode() {

        codeEditText.setEnabled(false);

        Req_confrim_validation req = new Req_confrim_validation();
        req.setCmid(validationResponse.getCmid());
        req.setCertNum(codeEditText.getText().toString());

        Call<Res> call = RestClient.getService15(getContext(), activity().getApp()).validationSMS(req);
        Server.send(activity(), call, new CallbackListener<Res>() {
            @Override
            public void onResponse(Call<Res> call, Response<Res> response) {
                // On success the number counts as confirmed: next is enabled, the validation
                // button is disabled and the countdown is cancelled so its end callback cannot
                // reset the screen.
                validated = true;
                nextButton.setEnabled(true);
                validationButton.setEnabled(false);
                timerUtil.cancelTimer();
                showDialog(null, getString(R.string.mobile_popup1), getString(R.string.str_popup_title_ok), "", new IDialogOnClickListener() {
                    @Override
                    public void btn1() {
                        // Same gate and call as the next button, so confirming this dialog moves
                        // straight to the password step with type PHONE, calling code "82" and the
                        // typed number.
                        if (validated && validationResponse != null) {
                            activity().onShowPassword("PHONE", "82", phoneEditText.getText().toString());
                        } else {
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
            public void onFailure(Call<Res> call, Response<Res> response) {
                // Only the code field is unlocked; the countdown keeps running, so the user can
                // retype before it ends.
                codeEditText.setEnabled(true);
            }
        });

    }


    /**
     * Puts the screen back to number entry: drops the SMS response and confirmation, hides the
     * code layout, unlocks the phone field, clears the code and restores the button label. Called
     * by the timer's end callback and by the retry link.
     */
    void resetValidation() {

        validationResponse = null;
        validated = false;

        codeLayout.setVisibility(View.GONE);
        phoneEditText.setEnabled(true);
        phoneEditText.requestFocus();
        codeEditText.setText("");


        codeEditText.setEnabled(true);
        // Clearing the code text fires the code watcher, which disables the validation button, so
        // this check must come after it to re-enable the button when a number is already typed.
        if (phoneEditText.getText().toString().length() > 0) {

            validationButton.setEnabled(true);
        }
        validationButton.setText(R.string.mobile2);
        nextButton.setEnabled(false);
        // timerUtil stays null until the first SMS request.
        if (timerUtil != null)
            timerUtil.cancelTimer();

    }

    /**
     * Builds a fresh timer, locks the phone field and posts the number with calling code "82". The
     * timer is only started when the user confirms the success dialog, so the countdown begins
     * once the code layout appears.
     */
    void requestValidationSms() {

        timerUtil = new TimerUtil(count, seconds, timeText, new TimerListener() {
            @Override
            public void start() {

            }

            @Override
            public void end() {
                // When the countdown runs out the code is abandoned and the user must ask for a
                // new one.
                resetValidation();

            }

            @Override
            public void cancel() {

            }
        });

        // A new request cancels any earlier confirmation.
        validated = false;

        phoneEditText.setEnabled(false);
        Req_validation_sms req = new Req_validation_sms();
        req.setCallingCode("82");
        req.setPhoneNumber(phoneEditText.getText().toString());

        Call<Res_validation> call = RestClient.getService15(getContext(), activity().getApp()).validationSMS(req);
        Server.send(activity(), call, new CallbackListener<Res_validation>() {
            @Override
            public void onResponse(Call<Res_validation> call, Response<Res_validation> response) {

                validationResponse = (Res_validation) response.body();

                showDialog(null, getString(R.string.mobile_popup0), getString(R.string.str_popup_title_ok), "", new IDialogOnClickListener() {
                            @Override
                            public void btn1() {

                                // Shows the code layout only if it is hidden; its visibility is
                                // what switches onClick from requesting to verifying.
                                if (codeLayout.getVisibility() == View.GONE) {
                                    HUtils.animateVisible(codeLayout, getResources().getInteger(android.R.integer.config_shortAnimTime));
                                }
                                // The button stays disabled until the code watcher sees typed
                                // text, and from then on a tap verifies the code.
                                validationButton.setEnabled(false);
                                validationButton.setText(R.string.mobile3);
                                retryText.setVisibility(View.VISIBLE);
                                timerUtil.startTimer();

                            }

                            @Override
                            public void btn2() {


                            }
                        }
                );

            }

            @Override
            public void onFailure(Call<Res_validation> call, Response<Res_validation> response) {
                // On failure the number can be edited and requested again; the new timer was never
                // started.
                phoneEditText.setEnabled(true);
            }
        });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.validation:
                if (codeLayout.getVisibility() == View.GONE) {

                    // An invalid number shows the hint and sends nothing; a valid one hides the
                    // hint before requesting.
                    if (HUtils.phoneNumVaild(phoneEditText.getText().toString())) {
                        phoneValidText.setVisibility(View.GONE);
                        requestValidationSms();
                    } else {
                        phoneValidText.setVisibility(View.VISIBLE);
                    }
                } else {
                    verifyCode();
                }

                break;
            case R.id.retry:
                resetValidation();

                break;

            case R.id.btn_next:
                // Needs both the flag and the stored response; otherwise a dialog is shown instead
                // of advancing.
                if (validated && validationResponse != null) {
                    activity().onShowPassword("PHONE", "82", phoneEditText.getText().toString());
                } else {
                    showDialog(null, getString(R.string.mobile_popup2), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                        @Override
                        public void btn1() {

                        }

                        @Override
                        public void btn2() {

                        }
                    });
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View view = inflater.inflate(R.layout.fragment_signup_mobile, container, false);

        phoneEditText = (ClearEditText) view.findViewById(R.id.phone_no);
        codeEditText = (ClearEditText) view.findViewById(R.id.code);
        codeLayout = (LinearLayout) view.findViewById(R.id.ll_code);
        timeText = (TextView) view.findViewById(R.id.time);
        validationButton = (TextView) view.findViewById(R.id.validation);
        retryText = (TextView) view.findViewById(R.id.retry);
        phoneValidText = (TextView) view.findViewById(R.id.phone_valid);

        nextButton = (Button) view.findViewById(R.id.btn_next);

        // The validation button is enabled exactly while the number field has text.
        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (phoneEditText.getText().toString().length() > 0) {
                    validationButton.setEnabled(true);
                } else {
                    validationButton.setEnabled(false);
                }
            }
        });

        // The same rule applied to the code field. Both watchers write to the same button, so
        // whichever field changed last decides its state.
        codeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (codeEditText.getText().toString().length() > 0) {
                    validationButton.setEnabled(true);
                } else {
                    validationButton.setEnabled(false);
                }
            }
        });


        validationButton.setOnClickListener(this);
        retryText.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        // Cancels any running countdown when the view goes away, since its end callback reaches
        // this view's widgets through resetValidation.
        if(timerUtil != null) {
            timerUtil.cancelTimer();
        }
        super.onDestroyView();
    }
}
