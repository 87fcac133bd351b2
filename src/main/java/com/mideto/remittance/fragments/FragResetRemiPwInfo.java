/*
 * First step of the remittance-password reset: tapping the reset text asks the host
 * ActivityResetRemiPw to show the account list. onStart reports the fragment for event tracking.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.ActivityResetRemiPw;
import com.mideto.remittance.base.BaseFragment;

public class FragResetRemiPwInfo extends BaseFragment implements View.OnClickListener {
    private TextView resetPasswordView;

    private ActivityResetRemiPw getResetActivity() {
        return (ActivityResetRemiPw) getActivity();
    }

    public static FragResetRemiPwInfo newInstance(Bundle args) {
        FragResetRemiPwInfo fragment = new FragResetRemiPwInfo();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_resetremipw_info, container, false);
        resetPasswordView = (TextView) v.findViewById(R.id.tv_reset_remi_pw);

        resetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands control to the host, which replaces this step with the account list.
                getResetActivity().onShowResetRemiAccountList();
            }
        });

        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // Runs on every start, so tracking is reported each time the fragment becomes visible.
        super.onStart();
        getResetActivity().fragmentEventTracking(getActivity(), this);
    }


}
