/*
 * Registers biometric login for the signed-in member. A skip link appears only when the IS_PIN_REG
 * argument is true. Tapping submit first runs the biometric library's initialization check and
 * then registration. Success saves the member sequence and a USE_BIO flag in preferences and
 * closes the activity with RESULT_OK, while either failure shows a dialog whose button closes the
 * activity.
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
import android.widget.Toast;

import com.mideto.remittance.R;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.contants.Bio;
import com.mideto.remittance.utils.HLog;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.ellazo.android.cas.bio.ACTION;
import com.ellazo.android.cas.bio.service.KICABIO;
import com.ellazo.android.cas.common.util.DialogUtil;
import com.ellazo.android.cas.common.util.PreferenceUtil;

public class BioRegFragment extends BaseFragment implements View.OnClickListener {
    public static final String TYPE = "TYPE";
    private Button submitButton;
    private TextView skipView;

    private void setupButtons() {
        submitButton.setText(R.string.bio_register);
        // getArguments must not be null here, so the fragment has to be created through
        // newInstance with a Bundle; skip stays visible only when IS_PIN_REG is true.
        if (!getArguments().getBoolean("IS_PIN_REG", false)) skipView.setVisibility(View.GONE);
    }

    public static BioRegFragment newInstance(Bundle arguments) {
        BioRegFragment fragment = new BioRegFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Maps library error codes to message resources: 999, 3005 and 3006 have their own text, and
     * any other code falls back to bio_err1.
     */
    String getErrorMessage(int code) {
        String errorMsg = getString(R.string.bio_err1);
        switch (code) {
            case 999:
                errorMsg = getString(R.string.bio_err4);
                break;
            case 3005:
                errorMsg = getString(R.string.bio_err2);
                break;
            case 3006:
                errorMsg = getString(R.string.bio_err3);
                break;
        }
        return errorMsg;
    }

    /**
     * Builds the dialog body from the result intent: a code line when ERROR_CODE is present, and a
     * mapped message only when ERROR_MSG is present. That message is looked up from ERROR_CODE,
     * which defaults to 0 and so gives the fallback text. Example: code 3005 with a message gives
     * the code line followed by bio_err2's text. Both dialog buttons run the same callback.
     */
    void showResultDialog(Intent intent, final DialogUtil.Callback callback) {
        String errorMsg = "";
        if (intent != null) {
            if (intent.hasExtra("ERROR_CODE")) errorMsg += "\ncode: " + intent.getIntExtra("ERROR_CODE", 0);
            if (intent.hasExtra("ERROR_MSG")) errorMsg += "\n" + getErrorMessage(intent.getIntExtra("ERROR_CODE", 0));
        }
        showDialog("", errorMsg, getString(R.string.str_popup_title_done), null, new IDialogOnClickListener() {
            @Override
            public void btn2() {
                callback.onClicked();
            }

            @Override
            public void btn1() {
                callback.onClicked();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Registration is nested in the init callback, so it starts only after
                // ACTION_CAS_CHECK_SUCCEED; a result matching neither branch is ignored, and the
                // screen stays open.
                KICABIO.init(getContext(), Bio.COMPANY_CODE, Bio.getServiceCode(), new KICABIO.Callback() {
                    @Override
                    public void onReceived(Intent intent) {
                        if (ACTION.ACTION_CAS_CHECK_SUCCEED.included(intent)) {
                            KICABIO.registration(getContext(), getApps().mBaseUser.getMember_seq(), new KICABIO.Callback() {
                                @Override
                                public void onReceived(Intent intent) {
                                    if (ACTION.ACTION_BIO_REG_SUCCEED.included(intent)) {
                                        // Preferences are written before finishing, so the member
                                        // sequence under Bio.PRE_KEY and USE_BIO are already saved
                                        // when the caller receives RESULT_OK.
                                        PreferenceUtil.putSharedPreference(getContext(), Bio.PRE_KEY, getApps().mBaseUser.getMember_seq());
                                        HLog.d("KIKA", "reg Session = " + intent.getStringExtra("SESSION_KEY"));
                                        HUtils.setBooleanPreferences(getContext(), "USE_BIO", true);
                                        Toast.makeText(getContext(), R.string.bio_setting4, Toast.LENGTH_LONG).show();
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    } else if (ACTION.ACTION_BIO_REG_FAILED.included(intent)) {
                                        showResultDialog(intent, new DialogUtil.Callback() {
                                            @Override
                                            public void onClicked() {
                                                getActivity().finish();
                                            }
                                        });
                                    }
                                }
                            });
                        } else if (ACTION.ACTION_CAS_CHECK_FAILED.included(intent)) {
                            showResultDialog(intent, new DialogUtil.Callback() {
                                @Override
                                public void onClicked() {
                                    getActivity().finish();
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.skip:
                getActivity().finish();
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_reg_bio, container, false);
        layout.findViewById(R.id.btn_submit).setOnClickListener(this);
        submitButton = (Button)layout.findViewById(R.id.btn_submit);
        skipView = (TextView)layout.findViewById(R.id.skip);
        skipView.setOnClickListener(this);
        // setupButtons reads both submitButton and skipView, so it must run after both are bound.
        setupButtons();
        return layout;
    }
}
