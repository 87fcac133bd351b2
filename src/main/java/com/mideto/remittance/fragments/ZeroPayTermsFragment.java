/*
 * Collects agreement to two required ZeroPay terms before moving on. Each term checkbox enlarges
 * its label when ticked and keeps the all checkbox in step through syncAllCheck, while a click on
 * the all checkbox pushes its state to both terms. Tapping a term row opens its detail popup with
 * a language-specific link, and the next button calls the host's putZeroPayTerms only when both
 * terms are ticked. The fragment must be hosted by ZeroPayTermsActivity, because
 * getZeroPayActivity casts to it.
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
import com.mideto.remittance.activities.ZeroPayTermsActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.network.RestClient;
import com.mideto.remittance.utils.HUtils;
import com.mideto.remittance.utils.IDialogOnClickListener;
import com.mideto.remittance.utils.IDialogOnCompleteListener;
import com.mideto.remittance.utils.PopupDialog;

/**
 * ZeroPay 이용약관 동의 Fragment
 */
public class ZeroPayTermsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Casts the host activity, so a different host raises ClassCastException on row taps or on the
     * next button.
     */
    private ZeroPayTermsActivity getZeroPayActivity() {
        return (ZeroPayTermsActivity)getActivity();
    }

    CheckBox allCheck;
    CheckBox terms1Check;
    CheckBox terms2Check;
    LinearLayout terms1Layout;
    LinearLayout terms2Layout;
    TextView terms1Text;
    TextView terms2Text;
    Button nextButton;

    public static ZeroPayTermsFragment newInstance(Bundle args) {
        ZeroPayTermsFragment fragment = new ZeroPayTermsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public ZeroPayTermsFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_zeropay_terms, container, false);

        allCheck = v.findViewById(R.id.chk_all);
        terms1Check = v.findViewById(R.id.chk_terms1);
        terms2Check = v.findViewById(R.id.chk_terms2);
        terms1Layout = v.findViewById(R.id.ll_terms1);
        terms2Layout = v.findViewById(R.id.ll_terms2);
        terms1Text = v.findViewById(R.id.terms1);
        terms2Text = v.findViewById(R.id.terms2);
        nextButton = v.findViewById(R.id.btn_next);

        // A click listener rather than a checked-change listener, so the setChecked calls in
        // syncAllCheck do not push the all state back to both terms; unticking one term therefore
        // leaves the other ticked.
        allCheck.setOnClickListener(this);

        terms1Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticked labels use 16 dp, unticked ones 14 dp.
                if(isChecked)
                    terms1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                else
                    terms1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

                syncAllCheck(isChecked);
            }
        });
        terms2Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    terms2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                else
                    terms2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

                syncAllCheck(isChecked);

            }
        });

        terms1Layout.setOnClickListener(this);
        terms2Layout.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    boolean checkRequiredTerms()
    {
        // Both terms are required; if either is unticked a one-button notice is shown and the flow
        // stops here.
        if(terms1Check.isChecked()==false || terms2Check.isChecked()==false ) {
            showDialog(null, getString(R.string.str_tst_signup_content30), getString(R.string.str_popup_title_ok), null, new IDialogOnClickListener() {
                @Override
                public void btn1() {

                }
                @Override
                public void btn2() {

                }
            });

            return false;
        }

        return true;

    }

    /**
     * Ticking a term sets all only once both are ticked, e.g. terms1 ticked with terms2 still
     * unticked leaves all as it is; unticking either term always clears all.
     */
    void syncAllCheck(boolean check){

        if(check){

            if(terms1Check.isChecked() && terms2Check.isChecked() )
                allCheck.setChecked(true);

        }else{
            allCheck.setChecked(false);
        }
    }
    @Override public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_terms1:
            {
                // Detail link for the first row comes from RestClient.getTerms4Link for the host's
                // current language.
                PopupDialog.show_terms_detail(getZeroPayActivity().mBaseActivity, getActivity(), RestClient.getTerms4Link(HUtils.getLanguage(getZeroPayActivity())), new IDialogOnCompleteListener() {
                    @Override
                    public void complete() {
                    }
                });
            }
            break;
            case R.id.ll_terms2:
            {
                PopupDialog.show_terms_detail(getZeroPayActivity().mBaseActivity, getActivity(), RestClient.getTerms5Link(HUtils.getLanguage(getZeroPayActivity())), new IDialogOnCompleteListener() {
                    @Override
                    public void complete() {
                    }
                });
            }
            break;

            case R.id.chk_all:
            {
                // Each term takes the all box's new state; setChecked notifies a term's listener
                // only when its state changes, and that listener then resizes the label and calls
                // syncAllCheck.
                boolean check = true;
                if(allCheck.isChecked()) {
                    check = true;
                }else {
                    check = false;
                }

                terms1Check.setChecked(check);
                terms2Check.setChecked(check);

            }
            break;


            case R.id.btn_next:
            {
                if(checkRequiredTerms()){
                    // Hands control to the host activity once both terms are agreed.
                    getZeroPayActivity().putZeroPayTerms();
                }
            }
            break;

        }
    }



}
