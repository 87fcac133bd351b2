/*
 * Lets the user choose how to sign up. The mobile button calls onShowMobile and the email button
 * calls onShowEmail on the hosting SignUpActivity, which shows the next step. The fragment holds
 * no state besides the two buttons.
 */
package com.mideto.remittance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.SignUpActivity;
import com.mideto.remittance.base.BaseFragment;

public class SignUpIntroFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The fragment must be hosted by a SignUpActivity for the click handlers to reach their
     * targets.
     */
    private SignUpActivity getSignUpActivity() {
        return (SignUpActivity) getActivity();
    }

    Button mobileButton;
    Button emailButton;

    public static SignUpIntroFragment newInstance(Bundle extras) {
        SignUpIntroFragment f = new SignUpIntroFragment();
        f.setArguments(extras);
        return f;
    }

    /**
     * Only the two button ids are handled; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobile:
                getSignUpActivity().onShowMobile();
                break;
            case R.id.email:
                getSignUpActivity().onShowEmail();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_intro, container, false);
        mobileButton = (Button) view.findViewById(R.id.mobile);
        emailButton = (Button) view.findViewById(R.id.email);
        mobileButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
