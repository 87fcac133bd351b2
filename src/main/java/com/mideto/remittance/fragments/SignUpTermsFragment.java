/*
 * Handles the terms-agreement step of sign-up, using three term check boxes and an "all" box that
 * stays in sync with them. Tapping the all box copies its state to each term box. Each term change
 * resizes that term's label and recomputes the all box. Tapping a term row opens a detail popup
 * whose link depends on the app language. Next moves the host on to the country step only when all
 * three terms are checked; otherwise it shows a notice dialog.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.SignUpActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.IDialogOnCompleteListener;
import com.mideto.remittance.utils.PopupDialog;

public class SignUpTermsFragment extends BaseFragment implements View.OnClickListener {

    Button nextButton;
    TextView terms1Text, terms2Text, terms3Text;
    LinearLayout terms1Layout;
    LinearLayout terms2Layout;
    LinearLayout terms3Layout;
    CheckBox terms1CheckBox;
    CheckBox terms2CheckBox;
    CheckBox terms3CheckBox;
    CheckBox allCheckBox;




    private SignUpActivity getSignUpActivity(){
        return (SignUpActivity)getActivity();
    }


    public static SignUpTermsFragment newInstance(Bundle bundle){
        SignUpTermsFragment fragment = new SignUpTermsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * All three terms are mandatory. If any is unchecked, a dialog appears with no title, a single
     * OK button and empty callbacks, so it only informs the user and the method returns false.
     */
    boolean validateTermsAgreed() {
        if( terms1CheckBox.isChecked() && terms2CheckBox.isChecked()
                && terms3CheckBox.isChecked() ) {
            return true;
        }

        showDialog(null,
                getString(R.string.str_tst_signup_content30),
                getString(R.string.str_popup_title_ok),
                null,
                new IDialogOnClickListener() {
                    @Override
                    public void btn1() {

                    }
                    @Override
                    public void btn2() {

                    }
                });

        return false;
    }

    /**
     * Checks the "all" box once every term is checked, and unchecks it as soon as any term is unchecked.
     * @param checkState new checked state of the term box that changed
     */
    void updateAllCheckState(boolean checkState) {

        // Any still-unchecked term returns early and leaves the all box as it is. For example,
        // with terms 1 and 2 already checked, checking term 3 falls through and checks the all
        // box.
        if( checkState) {
            if( !terms1CheckBox.isChecked() ) return;
            if( !terms2CheckBox.isChecked() ) return;
            if( !terms3CheckBox.isChecked() ) return;
            allCheckBox.setChecked(true);

        } else {
            // Unchecking any single term clears the all box. Because the all box is wired with a
            // click listener rather than a checked-change listener, this setChecked does not flow
            // back into the term boxes.
            allCheckBox.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch( view.getId() ){
            case R.id.chk_all:
                // Each term box whose state actually changes fires its checked-change listener,
                // which resizes its label and calls updateAllCheckState. Checking all leaves the
                // all box checked after the last term, and unchecking all clears it on every call.
                terms1CheckBox.setChecked(allCheckBox.isChecked());
                terms2CheckBox.setChecked(allCheckBox.isChecked());
                terms3CheckBox.setChecked(allCheckBox.isChecked());
                break;
            case R.id.btn_next:
                if (validateTermsAgreed()) {
                    getSignUpActivity().onShowCountry();
                }
                break;
            case R.id.ll_terms1:
                // The detail link comes from RestClient using the language reported by
                // HUtils.getLanguage, so each locale can show its own terms page. The completion
                // callback does nothing. Rows 2 and 3 follow the same pattern with their own
                // links.
                PopupDialog.show_terms_detail(getSignUpActivity().mBaseActivity,
                        getActivity(),
                        RestClient.getTerms1Link(HUtils.getLanguage(getSignUpActivity())),
                        new IDialogOnCompleteListener() {
                            @Override
                            public void complete() {

                            }
                        });
                break;
            case R.id.ll_terms2:
                PopupDialog.show_terms_detail(getSignUpActivity().mBaseActivity,
                        getActivity(),
                        RestClient.getTerms2Link(HUtils.getLanguage(getSignUpActivity())),
                        new IDialogOnCompleteListener() {
                            @Override
                            public void complete() {
                            }
                        });
                break;
            case R.id.ll_terms3:
                PopupDialog.show_terms_detail(getSignUpActivity().mBaseActivity,
                        getActivity(),
                        RestClient.getTerms3Link(HUtils.getLanguage(getSignUpActivity())),
                        new IDialogOnCompleteListener() {
                            @Override
                            public void complete() {

                            }
                        });
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_signup_terms, container, false);

        allCheckBox = view.findViewById(R.id.chk_all);
        terms1CheckBox = view.findViewById(R.id.chk_terms1);
        terms2CheckBox = view.findViewById(R.id.chk_terms2);
        terms3CheckBox = view.findViewById(R.id.chk_terms3);

        terms1Layout = view.findViewById(R.id.ll_terms1);
        terms2Layout = view.findViewById(R.id.ll_terms2);
        terms3Layout = view.findViewById(R.id.ll_terms3);

        terms1Text = view.findViewById(R.id.terms1);
        terms2Text = view.findViewById(R.id.terms2);
        terms3Text = view.findViewById(R.id.terms3);

        nextButton = view.findViewById(R.id.btn_next);

        // A click listener is used here, not a checked-change listener, so programmatic setChecked
        // calls from updateAllCheckState never re-enter onClick and cannot loop.
        allCheckBox.setOnClickListener(this);
        terms1CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The label grows to 16sp while its term is checked and returns to 14sp when
                // unchecked.
                terms1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, isChecked ? 16:14);
                updateAllCheckState(isChecked);
            }
        });

        terms2CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                terms2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, isChecked ? 16:14);
                updateAllCheckState(isChecked);
            }
        });
        terms3CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                terms3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, isChecked ? 16:14);
                updateAllCheckState(isChecked);
            }
        });

        // These rows open the terms detail popups through onClick; checking a box is handled by
        // the listeners above.
        terms1Layout.setOnClickListener(this);
        terms2Layout.setOnClickListener(this);
        terms3Layout.setOnClickListener(this);

        nextButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
