/*
 * Collects a new password, checks it, and passes it to SignUpActivity, with the type argument
 * choosing the next step. validateInput clears the hints, then checks in turn that both fields are
 * filled, that the password passes HUtils.passwordValidate, and that the confirmation equals it.
 * It stops at the first failure and shows that check's hint. The title is formatted with the id
 * argument.
 */
package com.mideto.remittance.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.SignUpActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.view.ClearEditText;
import com.mideto.remittance.view.ColorTextView;
import com.mideto.remittance.view.UnderlinedTextView;

public class SignUpPasswordFragment extends BaseFragment implements View.OnClickListener {

    Button nextButton;
    ClearEditText passwordEditText;
    ClearEditText confirmPasswordEditText;
    UnderlinedTextView titleText;
    ColorTextView patternText;
    TextView chkPasswordText;
    /**
     * type comes from the arguments: "PHONE" leads to the partner step, and any other value leads
     * to the phone step.
     */
    String type;

    /**
     * true shows the rule text normally; false shows it recolored to #fb4f4f through
     * setChangeColor.
     */
    private void showPatternHint(boolean v) {

        if (v) {

            patternText.setText(R.string.alert_password);

        } else {

            patternText.setChangeColor(Color.parseColor("#fb4f4f"), R.string.alert_password);

        }
    }

    private SignUpActivity activity() {
        return (SignUpActivity) getActivity();
    }

    public SignUpPasswordFragment() {
    }

    public static SignUpPasswordFragment newInstance(Bundle bundle) {

        SignUpPasswordFragment fragment = new SignUpPasswordFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    boolean validateInput() {

        // The hints are reset first so a hint from an earlier attempt does not remain after the
        // error is fixed.
        showPatternHint(true);
        chkPasswordText.setVisibility(View.GONE);

        // Empty fields fail without a hint, so the dialog in onClick is the only feedback.
        if (HUtils.isEmptyString(passwordEditText.getText().toString()) || HUtils.isEmptyString(confirmPasswordEditText.getText().toString()))
            return false;

        if (!HUtils.passwordValidate(passwordEditText.getText().toString())) {
            showPatternHint(false);
            return false;
        }

        if (!passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())) {
            chkPasswordText.setVisibility(View.VISIBLE);
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_next:

                if (validateInput()) {

                    // On success the activity receives the password; PHONE goes to onShowPartner
                    // with null for the other two arguments.
                    if ("PHONE".equals(type)) {
                        activity().onShowPartner(passwordEditText.getText().toString(), null, null);
                    } else {
                        activity().onShowPhone(passwordEditText.getText().toString());
                    }
                } else {


                    // Any failed check also shows the password3 dialog, on top of whatever hint
                    // validateInput set.
                    showDialog(null, getString(R.string.password3), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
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

        View view = inflater.inflate(R.layout.fragment_signup_password, container, false);

        nextButton = (Button) view.findViewById(R.id.btn_next);
        passwordEditText = (ClearEditText) view.findViewById(R.id.password);
        confirmPasswordEditText = (ClearEditText) view.findViewById(R.id.password_confirm);

        titleText = (UnderlinedTextView) view.findViewById(R.id.title);
        patternText = (ColorTextView) view.findViewById(R.id.pattern);

        chkPasswordText = (TextView) view.findViewById(R.id.chk_password);


        nextButton.setOnClickListener(this);

        titleText.setText(getString(R.string.password0, getArguments().getString("id")));

        type = getArguments().getString("type");

        showPatternHint(true);


        // Both fields get the same input filter, built by HUtils.filter_password with 40 as its
        // argument.
        passwordEditText.setFilters(HUtils.filter_password(40));
        confirmPasswordEditText.setFilters(HUtils.filter_password(40));

        // Only the PHONE type relabels the button; otherwise the label comes from the layout.
        if ("PHONE".equals(type)) {
            nextButton.setText(R.string.str_popup_title_done);
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

    }
}
