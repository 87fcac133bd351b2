/*
 * Final screen of sign-up: it greets the user by the "id" argument and offers two exits, one into
 * service registration and one to the main screen. Either choice starts the target activity with
 * single-top and clear-top flags and then finishes the sign-up activity, so back navigation cannot
 * return to the sign-up flow.
 */
package com.mideto.remittance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.activities.MainActivity;
import com.mideto.remittance.activities.ServiceRegisterActivity;
import com.mideto.remittance.activities.SignUpActivity;
import com.mideto.remittance.base.BaseFragment;
import com.mideto.remittance.view.UnderlinedTextView;

public class SignUpCompleteFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Casts the host activity, so the fragment must be attached to a SignUpActivity.
     */
    private SignUpActivity getSignUpActivity() {
        return (SignUpActivity)getActivity();
    }

    UnderlinedTextView titleText;
    TextView nextButton;
    TextView laterButton;

    public static SignUpCompleteFragment newInstance(Bundle extras) {
        SignUpCompleteFragment f = new SignUpCompleteFragment();
        f.setArguments(extras);
        return f;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.next:
                intent = new Intent(getActivity(), ServiceRegisterActivity.class);
                break;
            case R.id.late:
                intent = new Intent(getContext(), MainActivity.class);
                break;
            default:
                // Clicks from any other view return before the intent is used, so intent is always
                // assigned by the time the flags are added.
                return;
        }
        // Clear-top reuses an existing instance of the target and removes the activities above it
        // instead of stacking a new copy.
        intent.addFlags((Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        startActivity(intent);
        getSignUpActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_complete, container, false);
        nextButton = (TextView) view.findViewById(R.id.next);
        laterButton = (TextView) view.findViewById(R.id.late);
        titleText = (UnderlinedTextView)view.findViewById(R.id.title);
        // The "id" argument fills the format placeholder of the title string.
        String name = getArguments().getString("id");
        titleText.setText(getString(R.string.signup_success0, name));
        nextButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
